/*
 * Restores the database, and the settings when a settings backup exists, from encrypted files
 * under data/call_master on external storage. Both files are decrypted with the given password. A
 * wrong password, seen as a null decrypted stream, posts WrongPasswordAlert, and any exception is
 * logged and posts RestoreErrorDialogTask. On success the DAO is reset, PhoneManager is told the
 * config changed, RestoreDismissTask is posted, and then the activity's runDelayed is called.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.os.Environment;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.utils.crypto.Encrypter;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class RestoreEncryptedDataTask implements Runnable {
    final BackupActivity activity;
    final ProgressDialog dialog;
    final String password;

    RestoreEncryptedDataTask(BackupActivity activity, String str, ProgressDialog progressDialog) {
        this.activity = activity;
        this.password = str;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
            File databaseFile = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
            // mkdirs only creates the folder. If the backup file itself is missing, the stream
            // below throws and control lands in the catch.
            databaseFile.getParentFile().mkdirs();
            FileInputStream fileInputStream = new FileInputStream(databaseFile);
            Encrypter encrypter = new Encrypter(password);
            InputStream decryptedDatabase = encrypter.decryptStream(fileInputStream);
            // A null stream means the password did not match
            if (decryptedDatabase == null) {
                fileInputStream.close();
                AppContext.runOnUiThread(new WrongPasswordAlert(this));
                // Returning here skips runDelayed, which runs only after a successful restore.
                return;
            }
            DatabaseManager.getInstance().restoreData(decryptedDatabase);
            BlacklistDao.reset();
            activity.startService(PhoneManager.createIntent("config_changed"));
            decryptedDatabase.close();
            File configFile = new File(Environment.getExternalStorageDirectory(), "data/call_master/settings.bck");
            if (configFile.exists()) {
                FileInputStream configInputStream = new FileInputStream(configFile);
                // The settings file is decrypted by the same Encrypter, so it must have been
                // encrypted with the same password as the database.
                Config.loadFromStream(encrypter.decryptStream(configInputStream));
                configInputStream.close();
            }
            AppContext.startService(PhoneManager.createIntent("config_changed"));
            AppContext.runOnUiThread(new RestoreDismissTask(this));
            fileInputStream.close();
        } catch (Exception e) {
            Logger.error("restoreData()", e);
            AppContext.runOnUiThread(new RestoreErrorDialogTask(this));
            // An error also skips runDelayed.
            return;
        }
        activity.runDelayed();
    }
}
