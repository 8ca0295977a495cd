/*
 * Background job that writes an unencrypted backup. It dumps the database and saves the
 * configuration into two files under the same external-storage directory. It then posts a
 * completion or error toast to the UI thread, and that toast also dismisses the progress dialog
 * passed in.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import fennevio.apps.blacklist.Config;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;

class BackupWriteTask implements Runnable {
    final BackupActivity activity;
    final ProgressDialog dialog;

    BackupWriteTask(BackupActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        try {
            // Fixed two-second pause before writing; an interruption lands in the catch and is
            // reported as an error.
            Thread.sleep(2000L);
            File file = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
            // Creates the backup directory if missing; the result of mkdirs is ignored, so a
            // failure only shows up when writing.
            file.getParentFile().mkdirs();
            DatabaseManager.getInstance().dumpToFile(file.getAbsolutePath());
            File settingsFile = new File(Environment.getExternalStorageDirectory(), "data/call_master/settings.bck");
            // The settings file goes into the directory created above, next to the database dump.
            FileOutputStream fileOutputStream = new FileOutputStream(settingsFile);
            try {
                Config.saveToStream(fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // A failure in either write reports an error; a database dump that already succeeded
            // stays on disk.
            AppContext.runOnUiThread(new BackupErrorToast(this));
            return;
        }
        // Reached only when both files were written without an exception.
        AppContext.runOnUiThread(new BackupCompleteToast(this));
    }
}
