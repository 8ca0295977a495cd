/*
 * On the positive button, deletes the database backup file from external storage; other buttons
 * are ignored.
 */
package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

import tiny.lib.log.Logger;

class DeleteBackupListener implements DialogInterface.OnClickListener {
    final BackupActivity activity;

    DeleteBackupListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE /* -1 */:
                File file = new File(Environment.getExternalStorageDirectory(), "data/call_master/database.bck");
                // A missing file counts as done; only an existing file that fails to delete is
                // logged.
                if (file.exists() && !file.delete()) {
                    Logger.log("WTF! Delete! I say DELEEEETEEEE!");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
