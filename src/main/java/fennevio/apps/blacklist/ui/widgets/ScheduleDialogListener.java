/*
 * Applies the choice from ProfileChangeDialog's running-schedule alert: the positive button turns
 * scheduling off and switches to the chosen profile, neutral switches while leaving scheduling on,
 * negative keeps the current profile, and every choice closes the activity.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.content.DialogInterface;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.profile.ProfileWithEntries;

class ScheduleDialogListener implements DialogInterface.OnClickListener {

    final ProfileChangeDialog dialog;
    final ProfileWithEntries entry;

    ScheduleDialogListener(ProfileChangeDialog activity, ProfileWithEntries entry) {
        this.dialog = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Config.setSchedulesEnabled(false);
                Config.setActiveProfileId(entry.profile._id);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Config.setActiveProfileId(entry.profile._id);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
        // this.dialog is the activity field, not the DialogInterface parameter of the same name.
        this.dialog.finish();
    }

}
