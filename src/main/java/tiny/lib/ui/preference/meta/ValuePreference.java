/*
 * Turns a tap on the preference row into a dialog and passes its result to subclasses through
 * hooks. showDialog calls onPrepare, builds the dialog around the view a subclass supplies, and
 * lets buildDialog, onPrepareDialog and onDialogShowing adjust it. It then shows the dialog and
 * calls onDialogShown. onClick records the pressed button in clickedButton, and onDismiss turns it
 * into onDialogClosed before calling onDialogDismiss. The dialog and its view stay in fields so
 * that bindWidget can refresh the open view.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

/**
 * A MetaPreference whose value is edited in an AlertDialog that a click on the row opens. The row
 * shows the widget from createWidgetView() (createLabelLayout()); the dialog shows the view from
 * createWidgetView(Context) (createView(Context)) with OK and Cancel, which buildDialog may change.
 * onDialogClosed(true) follows the positive button only.
 */
public abstract class ValuePreference extends MetaPreference implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	private AlertDialog dialog;
	private View dialogView;
	private int clickedButton;

	public ValuePreference(Context context) {
		super(context);
	}

	public ValuePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValuePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createWidgetView() {
		return createLabelLayout();
	}

	protected View createLabelLayout() {
		return null;
	}

	protected View createWidgetView(Context context) {
		return createView(context);
	}

	protected View createView(Context context) {
		return null;
	}

	@Override
	protected void initAttributes(AttributeSet attrs, int defStyle) {
		applyAttributes(attrs, defStyle);
	}

	protected void applyAttributes(AttributeSet attrs, int defStyle) {
	}

	@Override
	protected Object getDefaultValue() {
		return getDefaultObject();
	}

	protected Object getDefaultObject() {
		return null;
	}

	@Override
	protected void bindWidget(View widget) {
		onBindView(widget);
		// dialogView is null until a dialog has been built and is not cleared on dismiss, so
		// refreshViews receives either null or the most recent dialog's view.
		refreshViews(dialogView);
	}

	protected void onBindView(View widget) {
	}

	protected void refreshViews(View view) {
	}

	protected void unbindWidget(View widget) {
	}

	protected boolean shouldPersist() {
		return false;
	}

	protected void onPrepare() {
	}

	protected void buildDialog(AlertDialog.Builder builder) {
	}

	protected void onPrepareDialog(AlertDialog dialog) {
	}

	protected void onDialogShowing(AlertDialog dialog) {
	}

	protected void onDialogShown(AlertDialog dialog) {
	}

	protected void onDialogDismiss(AlertDialog dialog) {
	}

	protected void onDialogClosed(boolean positiveResult) {
	}

	@Override
	protected void onPreferenceClick(View view) {
		showDialog();
	}

	protected void showDialog() {
		onPrepare();
		// Reset before each show, so a dismissal by the back key or an outside touch, which calls
		// no button listener, counts as not positive.
		clickedButton = DialogInterface.BUTTON_NEGATIVE;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(getTitle())
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this);
		dialogView = createWidgetView(getContext());
		if (dialogView != null) {
			builder.setView(dialogView);
		}
		// Runs after the default title, buttons and view are set, so a subclass can replace any of
		// them.
		buildDialog(builder);
		AlertDialog created = builder.create();
		created.setOnDismissListener(this);
		onPrepareDialog(created);
		onDialogShowing(created);
		// Stored before show so that onDismiss can match it.
		dialog = created;
		created.show();
		onDialogShown(created);
	}

	/**
	 * Opens the dialog again, e.g. with a restored selection.
	 */
	protected void refreshSelection() {
		if (dialog != null) {
			dialog.dismiss();
		}
		showDialog();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		clickedButton = which;
	}

	@Override
	public void onDismiss(DialogInterface dismissed) {
		// When refreshSelection replaces a dialog, the old dialog's dismissal must not clear the
		// reference to the new one.
		if (dismissed == dialog) {
			dialog = null;
		}
		onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE);
		onDialogDismiss((AlertDialog) dismissed);
	}
}
