/*
 * Preference screen for backing up, restoring and deleting the app's data, with a checkbox for
 * encrypting backups. A click on a bound preference opens a confirmation or password dialog whose
 * listener is given this activity and calls back into its package-level methods. Those methods
 * show a progress dialog and submit a task to TaskExecutor, giving the task this activity and, for
 * most of them, the dialog.
 */
package fennevio.apps.blacklist.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.BaseActivity;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.TaskExecutor;

import java.io.File;

@FragmentLayout(layout = "R.layout.generic_list_activity")
@PreferenceLayout(xml = "R.xml.backup_preferences", prefsName = "blacklist")
public class BackupActivity extends BaseActivity {

    @PreferenceBind(key = "R.string.virt_cfg_backup_data", clickListener = true)
    Preference backupPref;

    @PreferenceBind(key = "R.string.virt_cfg_restore_data", clickListener = true)
    Preference restorePref;

    @PreferenceBind(key = "R.string.virt_cfg_delete_backup", clickListener = true)
    Preference deletePref;

    @PreferenceBind(key = "R.string.cfg_encrypt_backups", clickListener = true)
    CheckBoxPreference encryptPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.pref_backup_data_title);
        actionBar.setMenu(R.menu.menu_help);
    }


    public static Intent createIntent() {
        return MarketUtils.intentFor(BackupActivity.class);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (backupPref == preference) {
            // If a backup already exists at this path under external storage, a yes/no prompt
            // comes first; otherwise the encrypt checkbox decides between the password prompt and
            // a plain backup.
            File backupFile = new File(
                    Environment.getExternalStorageDirectory(),
                    "data/call_master/database.bck");

            if (backupFile.exists()) {
                AppDialogs.createAlertDialogById(R.string.msg_bakcup_exists, new BackupEncryptListener(this), new int[]{R.string.yes, R.string.no}).show();
            } else {
                if (encryptPref.isChecked()) {
                    startBackup(true);
                } else {
                    startBackup(false);
                }
            }


        } else if (restorePref == preference) {
            AppDialogs.createAlertDialogById(R.string.msg_restore_backup_prompt, new BackupPrefsListener(this), new int[]{R.string.yes, R.string.no}).show();

        } else if (deletePref == preference) {
            confirmDelete();
        }

        // The base class gives the result for every preference, including the three handled here.
        return super.onPreferenceClick(preference);
    }

    private void confirmDelete() {
        AppDialogs.createAlertDialogById(R.string.msg_delete_backup, new DeleteBackupListener(this), new int[]{R.string.yes, R.string.no}).show();
    }

    /**
     * With encryption, nothing is written until the password dialog's listener acts; without it,
     * the backup starts at once.
     */
    void startBackup(boolean encrypt) {
        if (encrypt) {
            MacroDialog.createTextInputDialogFlagged(R.string.title_password, R.string.msg_enter_password_backup,
                    null, false,
                    new PasswordEntryListener(this), new int[]{R.string.ok}).show();
        } else {
            performBackup();
        }
    }

    private void performBackup() {
        ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_backup_data, true, false);
        // The dialog is shown before the submit, so it is on screen while the task runs.
        pd.show();

        TaskExecutor.submit(new BackupWriteTask(this, pd));
    }

    void backupWithPassword(String password) {
        ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_backup_data, true, false);
        pd.show();

        TaskExecutor.submit(new SettingsBackupTask(this, password, pd));
    }

    /**
     * Unlike the other entry points, this shows no progress dialog and only submits the check
     * task.
     */
    final void restoreData() {
        TaskExecutor.submit(new RestoreCheckTask(this));
    }

    final void restoreFromFile(String password) {
        ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_restore_data, true, false);
        pd.show();

        TaskExecutor.submit(new RestoreEncryptedDataTask(this, password, pd));
    }


    final void restorePlainBackup() {
        ProgressDialog pd = MacroDialog.createProgressDialogById(0, R.string.msg_restore_data, true, false);
        pd.show();

        TaskExecutor.submit(new RestoreDataTask(this));
    }

    final void runDelayed() {
        // Runs BackupRestartPrompt 200 ms later through AppContext instead of at once.
        AppContext.postDelayed(new BackupRestartPrompt(this), 200L);
    }
}
