/*
 * On the positive button, restarts the app. It finishes all tracked activities and schedules the
 * main activity to launch again. It then finishes the settings activity and kills the process.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;

import tiny.lib.misc.app.ActivityStack;

class SettingsRestartListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    SettingsRestartListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons leave the app running.
        if (button == -1) {
            try {
                // Failures while finishing the activity stack are ignored so the restart still
                // goes ahead.
                ActivityStack.finishActivities(ActivityStack.getAllRecords());
            } catch (Exception e) {
            }
            Intent intent = MainActivity.createIntent();
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            PendingIntent getMainActivity = PendingIntent.getActivity( activity, 0, intent, 0);
            // Relaunch the main activity shortly after this process is killed
            ((AlarmManager) activity.getSystemService( Context.ALARM_SERVICE )).set( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, getMainActivity);
            activity.finish();
            // The alarm must be set before the process dies, since nothing else relaunches the
            // app; it fires about 1000 ms of elapsed realtime later.
            Process.killProcess(Process.myPid());
        }
    }
}
