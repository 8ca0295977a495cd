/*
 * Background job that writes a password-encrypted backup. The database dump and the configuration
 * each pass through an Encrypter stream built from the same password, into two files in external
 * storage. It then posts a completion or error toast to the UI thread, and that toast also
 * dismisses the progress dialog.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.utils.crypto.Encrypter;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;

class SettingsBackupTask implements Runnable {
    final BackupActivity activity;
    final ProgressDialog dialog;
    final String password;

    SettingsBackupTask(BackupActivity activity, String str, ProgressDialog progressDialog) {
        this.activity = activity;
        this.password = str;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            // Fixed two-second pause before writing; an interruption is reported as a backup
            // failure.
            Thread.sleep(2000);
            File databaseFile = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
            databaseFile.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(databaseFile);
            Encrypter encrypter = new Encrypter(password);
            DatabaseManager.getInstance().dumpData(encrypter.encryptStream(fileOutputStream), null);
            File configFile = new File(Environment.getExternalStorageDirectory(), "data/call_master/settings.bck");
            FileOutputStream configOutputStream = new FileOutputStream(configFile);
            try {
                // A fresh Encrypter is built here, so the settings file gets its own encrypting
                // stream from the same password.
                Config.saveToStream(new Encrypter(password).encryptStream(configOutputStream));
            } finally {
                // The underlying settings file stream is closed even if saving the configuration
                // throws.
                configOutputStream.close();
            }
        } catch (Exception e) {
            // Any exception from either file, or from the pause, ends here and leads to the error
            // toast.
            AppContext.runOnUiThread(new SettingsBackupErrorToast(this));
            return;
        }
        AppContext.runOnUiThread(new SettingsBackupCompleteToast(this));
    }
}
