/*
 * PreferenceActivity counterpart of the base activities, with the same instance id, stack and
 * AppDialogs handling. It also applies preference XML after the content layout, and re-injects
 * preference fields whenever preferences are added. The hooks run in a fixed order: onInit before
 * any layout, onContentViewSet after each content change but before view injection, and
 * onInitComplete at the very end of onCreate. It also removes a preference by reference from
 * anywhere in the screen tree. Both preference listener methods return false unless overridden.
 */
package tiny.lib.misc.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.inject.ResourceInjector;
import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.annotations.InjectTarget;
import tiny.lib.misc.annotations.LayoutTarget;

/**
 * {@link PreferenceActivity} extended with ActionBar-support!
 */
public class ExPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, View.OnClickListener, InstanceOwner {
	/**
	 * -1 until onCreate assigns a restored or generated id.
	 */
	protected int instanceId = -1;
	private boolean paused = true;
	private boolean destroyed;

	@LayoutTarget(target = InjectTarget.ContentView)
	protected View contentView;
	@LayoutTarget(target = InjectTarget.ExActionBar)
	protected ActionBarView actionBar;

	@Override
	protected void onCreate(final Bundle args) {
		if (args != null)
			instanceId = args.getInt("__exInstId__", -1);
		if (instanceId < 0)
			instanceId = ResourceInjector.generateId();
		ActivityStack.push(this);
		super.onCreate(args);
		AppDialogs.setActivity(this);
		onInit(args);
		ResourceInjector.applyContentLayout(this);
		// Preference XML is applied after the content layout, and onInitComplete runs last, once
		// both are in place.
		ResourceInjector.applyPreferencesXml(this);
		onInitComplete();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same bundle key onCreate reads, so recreation keeps the id.
		outState.putInt("__exInstId__", instanceId);
	}

	@Override
	public int getInstanceId() {
		return instanceId;
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	public void finish() {
		ActivityStack.remove(this);
		super.finish();
	}

	protected void onInit(Bundle args) {

	}

	protected void onInitComplete() {

	}

	/**
	 * Hook for subclasses, called by every setContentView overload before views are injected.
	 */
	protected void onContentViewSet() {

	}

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		onContentViewSet();
		ResourceInjector.injectViews(this, null, ExPreferenceActivity.class);
	}

	@Override
	public void setContentView(final View view) {
		super.setContentView(view);
		onContentViewSet();
		ResourceInjector.injectViews(this, null, ExPreferenceActivity.class);
	}

	@Override
	public void setContentView(final View view, final ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onContentViewSet();
		ResourceInjector.injectViews(this, null, ExPreferenceActivity.class);
	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
		AppDialogs.setActivity(this);
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Needs a preference screen to be set. Walks the top-level entries in order; each group is
	 * searched recursively before its own reference check, so a nested match is removed from its
	 * direct parent. Example: screen [A, G[B, C]], removing C: i=0 A no match; i=1 G is a group,
	 * recursion finds C at index 1 and removes it from G; G itself is not C, so the loop ends. A
	 * nested match does not end the outer loop, so later siblings are still searched.
	 */
	public void removePreference(final Preference preference) {
		final PreferenceScreen screen = getPreferenceScreen();
		final int count = screen.getPreferenceCount();
		for (int i=0; i<count; i++) {
			final Preference pref = screen.getPreference(i);
			if (pref instanceof PreferenceGroup)
				removePreferenceFrom(preference, (PreferenceGroup) pref);
			if (pref == preference) {
				screen.removePreference(pref);
				break;
			}
		}
	}

	/**
	 * Same search within one group. count is read once, and the loop stops right after a removal,
	 * so the shifted indices are never used.
	 */
	public void removePreferenceFrom(final Preference preference, final PreferenceGroup group) {
		final int count = group.getPreferenceCount();
		for (int i=0; i<count; i++) {
			final Preference pref = group.getPreference(i);
			if (pref instanceof PreferenceGroup)
				removePreferenceFrom(preference, (PreferenceGroup) pref);
			if (pref == preference) {
				group.removePreference(pref);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void addPreferencesFromResource(int preferencesResId) {
		super.addPreferencesFromResource(preferencesResId);
		// Injection runs after the new preferences are added, so it sees them; this happens on
		// every call.
		ResourceInjector.injectPreferences(this, ExPreferenceActivity.class);
	}

	@Override
	public void addPreferencesFromIntent(Intent intent) {
		super.addPreferencesFromIntent(intent);
		// Same re-injection for preferences added from an intent.
		ResourceInjector.injectPreferences(this, ExPreferenceActivity.class);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// false rejects the new value, so preference changes are not saved unless a subclass
		// overrides this.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// false reports the click as unhandled, so the preference's default click behaviour still
		// runs.
		return false;
	}


	/**
	 * Returns defVal when there is no intent or no such int extra.
	 */
	public int getIntParam(final String value, final int defVal) {
		return getIntent() != null ?
				getIntent().getIntExtra(value, defVal) :
				defVal;
	}

}
