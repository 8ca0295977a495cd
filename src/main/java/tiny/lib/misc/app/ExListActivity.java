/*
 * ListActivity counterpart of the base activity. It restores or generates a per-instance id saved
 * under the same bundle key, registers with ActivityStack and AppDialogs, and re-injects
 * LayoutTarget fields after each setContentView. onCreate runs in this order: id, stack push,
 * super.onCreate, AppDialogs, the onInit hook, then the content layout. finish unregisters the
 * activity from the stack.
 */
package tiny.lib.misc.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.inject.ResourceInjector;
import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.annotations.InjectTarget;
import tiny.lib.misc.annotations.LayoutTarget;

/**
 * {@link ListActivity} extended with ActionBar-support!
 */
public class ExListActivity extends ListActivity implements View.OnClickListener, InstanceOwner {
	/**
	 * -1 marks an id not yet assigned; onCreate replaces it with a restored or generated value.
	 */
	protected int instanceId = -1;
	private boolean paused = true;
	private boolean destroyed;

	@LayoutTarget(target = InjectTarget.ExActionBar)
	public ActionBarView actionBar;
	@LayoutTarget(target = InjectTarget.ContentView)
	public View contentView;

	@Override
	protected void onCreate(final Bundle args) {
		if (args != null)
			instanceId = args.getInt("__exInstId__", -1);
		// Example: first launch reads no bundle, so the value stays -1 and a new id is generated;
		// after a rotation the saved id is read and kept.
		if (instanceId < 0)
			instanceId = ResourceInjector.generateId();
		ActivityStack.push(this);
		super.onCreate(args);
		AppDialogs.setActivity(this);
		// Subclass hook, called before applyContentLayout, so anything it sets up exists before
		// layout injection.
		onInit(args);
		ResourceInjector.applyContentLayout(this);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the key onCreate reads, keeping the id stable across recreation.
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

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		// Injection is bounded by ExListActivity.class and repeated for each overload, so
		// replacing the content re-fills the annotated fields.
		ResourceInjector.injectViews(this, null, ExListActivity.class);
	}

	@Override
	public void setContentView(final View view) {
		super.setContentView(view);
		ResourceInjector.injectViews(this, null, ExListActivity.class);
	}

	@Override
	public void setContentView(final View view, final ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		ResourceInjector.injectViews(this, null, ExListActivity.class);
	}

	@Override
	public void onClick(View v) {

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
		// Called on every resume so AppDialogs follows whichever activity came back to the
		// foreground.
		AppDialogs.setActivity(this);
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		// Only forwarded once injection has set actionBar.
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	/**
	 * Returns defVal when the activity has no intent or the extra is absent.
	 */
	public boolean getBooleanParam(final String value, final boolean defVal) {
		return getIntent() != null ?
				getIntent().getBooleanExtra(value, defVal) :
				defVal;
	}

	public int getIntParam(final String value, final int defVal) {
		return getIntent() != null ?
				getIntent().getIntExtra(value, defVal) :
				defVal;
	}

	/**
	 * Yields null both when there is no intent and when the extra is missing.
	 */
	public String getStringParam(final String value) {
		return getIntent() != null ?
				getIntent().getStringExtra(value):
				null;
	}
}
