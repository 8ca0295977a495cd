/*
 * Starts a restore by inspecting the database backup file. If it begins with the encryption
 * header, a password prompt is posted to the UI thread; otherwise the plain restore is posted. Any
 * failure, such as a missing file, is logged and an error alert is shown on the UI thread.
 */
package fennevio.apps.blacklist.ui;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.utils.crypto.Encrypter;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

class RestoreCheckTask implements Runnable {
    final BackupActivity activity;

    RestoreCheckTask(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
            // Creates the directory if needed; a missing file still fails when the stream is
            // opened and reaches the catch.
            file.getParentFile().mkdirs();
            FileInputStream fileInputStream = new FileInputStream(file);
            // Encrypted backups need a password before restoring
            if (Encrypter.hasHeader(fileInputStream)) {
                // The stream serves only the header check and is closed in both branches before
                // anything is posted.
                fileInputStream.close();
                AppContext.runOnUiThread(new RestorePasswordPrompt(this));
                return;
            }
            fileInputStream.close();
            AppContext.runOnUiThread(new RestoreFallbackTask(this));
        } catch (Exception e) {
            Logger.error("restoreData()", e);
            // The error alert is posted to the UI thread, with its message read through the
            // activity's getString.
            AppContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MacroDialog.createAlertDialog(
                            activity.getString(R.string.msg_error_resotring), null, new int[]{R.string.ok}).show();
                }
            });
        }
    }
}
