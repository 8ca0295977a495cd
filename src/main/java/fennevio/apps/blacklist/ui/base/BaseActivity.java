/*
 * Base for the app's preference screens. It applies the theme, wires the action bar's back and
 * menu actions, and sends the help, number test and about items to their screens. It closes itself
 * on screen off when the setting asks for it. An analytics session runs from onStart to onStop,
 * and the screen-off receiver registered in onCreate is released in onDestroy.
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

import tiny.lib.misc.app.ExPreferenceActivity;
import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.ui.ActionClickListener;
import tiny.lib.misc.utils.DynamicReceiver;
import tiny.lib.misc.utils.ReceiverListener;

public class BaseActivity extends ExPreferenceActivity implements ActionClickListener, ReceiverListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views built there pick it up.
		Config.applyTheme(this);
		super.onCreate(savedInstanceState);
		if (actionBar != null) {
			actionBar.setOnBackClickListener(this);
			actionBar.setIcon(R.drawable.ic_ab_logo);
			actionBar.setIconVisible(false);
			actionBar.setOnActionClickListener(this);
		}
		// Every screen-off broadcast reaches onReceive below while this activity exists.
		screenOffReceiver = DynamicReceiver.register(this, this, Intent.ACTION_SCREEN_OFF);
	}

	protected ActionBarView getToolbarView() {
		return actionBar;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Other ids fall through to the superclass handler.
		case -1: // action bar back button
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.applyFullscreenSetting(this);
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

	public Uri getHelpUri() {
		return Uri.parse("help://" + getClass().getSimpleName());
	}
	
	private DynamicReceiver screenOffReceiver;

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.register(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// The session is ended before super.onStop, mirroring register after super.onStart.
		AnalyticsHelper.endSession(this);
		super.onStop();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate so it does not outlive the activity.
		if (screenOffReceiver != null)
			screenOffReceiver.unregister(this);
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see tiny.lib.misc.utils.ReceiverListener#onReceive(tiny.lib.misc.utils.DynamicReceiver, android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final DynamicReceiver receiver, final Context context, final Intent intent) {
		// Runs on every screen-off, but the screen closes only when the close-on-screen-off
		// setting is on.
		if (Config.isCloseOnScreenOff())
			finish();
	}

}
