package fennevio.apps.blacklist.ui;

import android.content.DialogInterface;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

class WrongPasswordToast implements Runnable {
    final RestoreDataTask2 task;

    WrongPasswordToast(RestoreDataTask2 restoreDataRunnable) {
        task = restoreDataRunnable;
    }

    @Override
    public void run() {
        task.dialog.dismiss();
        MacroDialog.createAlertDialogById(R.string.message_error_wrong_password, (DialogInterface.OnClickListener) null, new int[]{R.string.ok}).show();
    }
}
