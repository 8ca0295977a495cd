/*
 * List screen that can apply the app theme and sets the toolbar's title, icon and click routing.
 * It enables fast scrolling and finishes on screen-off when that setting is on. checkPassword
 * keeps the list's content view invisible until the password_ex parameter, or a dialog entry
 * checked by ListActivityDialogListener, matches the stored password. The screen-off receiver
 * lasts from onCreate to onDestroy, analytics sessions last from onStart to onStop, and the
 * fullscreen setting is reapplied on each resume.
 */
package fennevio.apps.blacklist.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.HelpActivity;
import fennevio.apps.blacklist.ui.NumberTestActivity;
import fennevio.apps.blacklist.utils.AnalyticsHelper;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.app.ExListActivity;
import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.utils.DynamicReceiver;
import tiny.lib.misc.utils.ReceiverListener;

public class ProtectedListActivity extends ExListActivity implements ActionClickListener, ReceiverListener {
    /**
     * Set in onCreate and released in onDestroy.
     */
    private DynamicReceiver receiver;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Only the theme depends on isPasswordProtected, and checkPassword does not consult it.
        // The theme has to precede super.onCreate to affect the views created there.
        if (isPasswordProtected())
            Config.applyTheme(this);

        super.onCreate(savedInstanceState);

        // Skipped when the base class supplies no actionBar; otherwise the title becomes the app
        // name, the logo is set but hidden, and back and action clicks come here.
        if (actionBar != null) {
            actionBar.setOnBackClickListener(this);

            actionBar.setTitle(R.string.app_name);
            actionBar.setIcon(R.drawable.ic_ab_logo);
            actionBar.setIconVisible(false);

            actionBar.setOnActionClickListener(this);
        }

        // Fast scrolling adds a draggable thumb, which helps with long lists.
        getListView().setFastScrollEnabled(true);
        getListView().setSmoothScrollbarEnabled(true);

        // Each ACTION_SCREEN_OFF broadcast reaches onReceive until onDestroy unregisters it.
        receiver = DynamicReceiver.register(this, this, Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Returns true, so the theme is applied unless a subclass overrides this to return false.
     */
    protected boolean isPasswordProtected() {
        return true;
    }

    public ActionBarView getToolbar() {
        return actionBar;
    }

    /**
     * Hides contentView before deciding; contentView must be non-null when this runs.
     */
    protected void checkPassword() {
        contentView.setVisibility(View.INVISIBLE);

        if (Config.isPasswordProtect()) {
            MacroDialog.setActivity(this);

            // Example: if password_ex equals the stored password, the list shows at once; if it is
            // null or different, the input dialog opens and its ListActivityDialogListener shows
            // the list or finishes.
            if (getStringParam("password_ex") == null || !getStringParam("password_ex").equals(Config.getPassword()))
                MacroDialog.createTextInputDialogFlagged(R.string.password_protect_title, R.string.msg_enter_password,
                        null, false, new ListActivityDialogListener(this), new int[]{R.string.ok}).show();
            else
                contentView.setVisibility(View.VISIBLE);
        } else
            contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // An id of -1 (View.NO_ID) finishes the screen; other ids fall through to the base
            // class.
            case -1:
                finish();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onActionClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                startActivity(HelpActivity.createIntent(getHelpUri()));
                break;
            case R.id.menu_test_number:
                startActivity(NumberTestActivity.createIntent());
                break;
            case R.id.menu_about:
                startActivity(HelpActivity.createIntent(Uri.parse("help://about")));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so a changed fullscreen setting takes effect on return.
        PhoneUtils.applyFullscreenSetting(this);
    }

    public Uri getHelpUri() {
        return Uri.parse("help://" + getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened after super.onStart and closed before super.onStop, keeping the session inside
        // the started period.
        AnalyticsHelper.register(this);
    }

    @Override
    protected void onStop() {
        AnalyticsHelper.endSession(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Guards against an onDestroy without a stored receiver.
        if (receiver != null)
            receiver.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onReceive(final DynamicReceiver receiver, final Context context, final Intent intent) {
        // The setting is checked when the broadcast arrives, so a change takes effect without
        // re-registering.
        if (Config.isCloseOnScreenOff())
            finish();
    }
}
