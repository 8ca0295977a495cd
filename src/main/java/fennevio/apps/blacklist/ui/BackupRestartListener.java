/*
 * Restarts the app from the restart prompt shown after a backup action. On the positive button it
 * schedules the main activity to launch again, then kills the current process.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import tiny.lib.misc.AppContext;

class BackupRestartListener implements DialogInterface.OnClickListener {
    final BackupRestartPrompt prompt;

    BackupRestartListener(BackupRestartPrompt backupRestartPrompt) {
        this.prompt = backupRestartPrompt;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int button) {
        // Any other button closes the dialog and leaves the app running.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = MainActivity.createIntent();
            // These flags make the relaunch open a fresh task and clear existing activities. The
            // launch comes from an alarm, which has no activity to attach to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity
                    ( AppContext.getContext(), 0, intent, 0);
            // Relaunch the main activity shortly after this process is killed
            ((AlarmManager) prompt.activity.getSystemService(Context.ALARM_SERVICE )).set
                    ( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, pendingIntent);
            // This kill must come after the alarm is set, or nothing would bring the app back. The
            // alarm's 1000 ms of elapsed realtime means the app reappears about one second later.
            Process.killProcess(Process.myPid());
        }
    }
}
