package tiny.lib.misc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.ui.MenuBuilder;
import tiny.lib.misc.ui.MenuItemImpl;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;

/**
 * Utility class to work with dialogs.
 */
public class AppDialogs 
{
	/**
	 * Captured once when the class loads; resolveString uses this context, while the dialog
	 * builders use the activity from getActivity().
	 */
	protected static Context appContext = AppContext.getContext();
	/**
	 * Maps each view dialog to its embedded view, so button listeners can pass that view to the
	 * callback. An entry is added by attachViewButtons or attachViewButtonLabels and removed on
	 * the first button click or when the dialog is cancelled.
	 */
	static HashMap<DialogInterface, View> viewsByDialog = new HashMap<DialogInterface, View>();
	
	private static final DialogInterface.OnCancelListener removeViewOnCancel = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog)
		{
			viewsByDialog.remove(dialog);
		}
	};
	
	/**
	 * Run the task with a progress dialog shown immediately.
	 */
	public static void showProgress(final int titleId, final int messageId, boolean indeterminate, ProgressTaskCallback callback) 
	{
		// A delay of 0 means CompleteTask shows the dialog on the main thread as soon as the
		// worker starts. This dialog cannot be cancelled by the user.
		showProgressDelayed(titleId, messageId, indeterminate, callback, 0, false);
	}

	/**
	 * Run the task with a progress dialog shown after a given delay.
	 */
	public static void showProgressDelayed(final int titleId, final int messageId, boolean indeterminate, 
		ProgressTaskCallback callback, long delay, boolean cancellable)
	{
		// An id of 0 gives a null title or message instead of a resource lookup.
		runWithProgress(resolveString(titleId), resolveString(messageId), indeterminate, callback, delay, cancellable);
	}
	
	/**
	 * Run in background task with a progress dialog shown immediately or after a delay.
	 */
	public static void runWithProgress(CharSequence title, CharSequence message, boolean indeterminate, 
		ProgressTaskCallback callback, long delayMillis, boolean cancellable)
	{
		final ProgressDialog dialog = createProgressDialog(
			title == null ? null : title.toString(), 
			message == null ? null : message.toString(),
			indeterminate, cancellable);
		// Determinate progress needs the horizontal bar, because the default spinner style shows
		// no progress value.
		if (!indeterminate)
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// One state object is shared by the cancel and dismiss listeners and the worker. The
		// listeners are attached before the task is submitted, so they are in place before any
		// code path can show the dialog.
		final ProgressDialogHandler state = new ProgressDialogHandler(dialog, callback);
		dialog.setOnCancelListener(new CancelListener(state, callback));
		dialog.setOnDismissListener(new DismissListener(state, callback));
		// runTask runs on an executor thread. Showing and dismissing the dialog are posted back
		// through AppContext.
		TaskExecutor.submit(new ProgressRunnable(state, callback, dialog, delayMillis));
	}
	
	private static int appNameId;
	private static int closeId;
	public static Reference<Activity> activityRef;
	
	/**
	 * Resource id of the application name, looked up once.
	 */
	protected static int getAppNameId()
	{
		// 0 means "not looked up yet". If the lookup itself returns 0, it is repeated on every
		// call.
		return appNameId != 0 ? appNameId : (appNameId = ResourceUtils.getResourceId(AppContext.getContext(), "string", "app_name"));
	}
	
	/**
	 * Resource id of the localized string "close", looked up once.
	 */
	protected static int getCloseId()
	{
		return closeId != 0 ? closeId : (closeId = ResourceUtils.getResourceId(AppContext.getContext(), "string", "close"));
	}
	
	protected static String resolveString(int id)
	{
		// Uses the application context, so it works even when no activity is set.
		return id == 0 ? null : appContext.getString(id);
	}
	
	/**
	 * Remember the activity used to create dialogs.
	 */
	public static void setActivity(Activity activity)
	{
		// Held weakly, so a finished activity can be collected. After that, getActivity returns
		// null and every dialog builder here receives a null context.
		activityRef = new WeakReference<Activity>(activity);
	}
	
	/**
	 * Return the remembered activity, or null if none is set or it was collected.
	 */
	public static Activity getActivity()
	{
		return activityRef != null ? activityRef.get() : null;
	}
	
	/**
	 * Simple alert dialog with message and a "close" button in default application style.
	 */
	public static void showAlert(final String message, final DialogInterface.OnClickListener callback)
	{
		AlertDialog dialog = createAlertDialog(message, callback, getCloseId());
		dialog.show();
	}
	
	/**
	 * Simple alert dialog with message localized by ID, and a "close" button in default application style.
	 */
	public static void showAlertById(final int messageId, final DialogInterface.OnClickListener callback)
	{
		// Throws NullPointerException if no activity is set or the one set has been collected.
		showAlert(getActivity().getString(messageId), callback);
	}
	
	/**
	 * Gives a dialog with no buttons; the view dialogs add their buttons afterwards.
	 */
	protected static AlertDialog createDialog(final String title, final String message, final boolean cancellable)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title)
			.setMessage(message)
			.setCancelable(cancellable);
		return builder.create();
	}
	
	/**
	 * Alert dialog with application name title, localized message, any number of button labels defined 
	 * by resource IDs; and onClick(int) callback.
	 */
	public static AlertDialog createAlertDialogById(final int messageId, final DialogInterface.OnClickListener callback, int... buttonIds)
	{
		return createAlertDialogFromIds(getAppNameId(), messageId, true, callback, buttonIds);
	}
	
	/**
	 * Alert dialog with application name title, any number of button labels defined by resource IDs;
	 * and onClick(int) callback.
	 */
	public static AlertDialog createAlertDialog(final String message, final DialogInterface.OnClickListener callback, int... buttonIds)
	{
		return createAlertDialogWithButtons(resolveString(getAppNameId()), message, true, callback, buttonIds);
	}
	
	public static AlertDialog createAlertDialogByIds(final int titleId, final int messageId, final DialogInterface.OnClickListener callback, int... buttonIds)
	{
		return createAlertDialogWithButtons(resolveString(titleId), resolveString(messageId), true, callback, buttonIds);
	}
	
	public static AlertDialog.Builder buildAlertBuilder(final String title, final String message, final boolean cancellable,
		final DialogInterface.OnClickListener callback, int... buttonIds)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setCancelable(cancellable);
		// Only the first three ids are used, in the order positive, negative, neutral; extra ids
		// are ignored and an empty array gives no buttons. All buttons share one callback and are
		// told apart by the which argument.
		if (buttonIds.length > 0)
			builder.setPositiveButton(buttonIds[0], callback);
		if (buttonIds.length > 1)
			builder.setNegativeButton(buttonIds[1], callback);
		if (buttonIds.length > 2)
			builder.setNeutralButton(buttonIds[2], callback);
		return builder;
	}
	
	/**
	 * Alert dialog with title, message, any number of buttons defined by resource IDs, and onClick(int) callback.
	 */
	public static AlertDialog createAlertDialogWithButtons(final String title, final String message, 
		final boolean cancellable, final DialogInterface.OnClickListener callback, final int... buttonIds)
	{
		return buildAlertBuilder(title, message, cancellable, callback, buttonIds).create();
	}
	
	public static AlertDialog.Builder buildAlertBuilderText(final String title, final String message, 
		final boolean cancellable, final DialogInterface.OnClickListener callback, String... labels)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setCancelable(cancellable);
		// Same mapping as buildAlertBuilder, with literal labels instead of resource ids.
		if (labels.length > 0)
			builder.setPositiveButton(labels[0], callback);
		if (labels.length > 1)
			builder.setNegativeButton(labels[1], callback);
		if (labels.length > 2)
			builder.setNeutralButton(labels[2], callback);
		return builder;
	}
	
	/**
	 * Alert dialog with given title, message, any number of button labels, and onClick(int) callback.
	 */
	public static AlertDialog createAlertDialogWithLabels(final String title, final String message, 
		final boolean cancellable, final DialogInterface.OnClickListener callback, String... labels)
	{
		return buildAlertBuilderText(title, message, cancellable, callback, labels).create();
	}
	
	/**
	 * Dialog with given title, message and custom view, and up to 3 buttons labeled with custom strings.
	 */
	public static AlertDialog createViewDialog(final String title, final String message, 
		final View view, final ViewClickListener callback, final String... labels)
	{
		return createViewDialogWithLabels(title, message, true, view, callback, labels);
	}
	
	/**
	 * Embed given view and up to 3 buttons with user-defined call-back methods and button labels.
	 */
	public static AlertDialog attachViewButtons(AlertDialog dialog, final View view, 
		final ViewClickListener callback, final int... buttonIds)
	{
		// Each label is resolved through resolveString, so an id of 0 gives a button with a null
		// label.
		final ButtonIdListener listener = new ButtonIdListener(callback);
		dialog.setView(view);
		if (buttonIds.length > 0)
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, resolveString(buttonIds[0]), listener);
		if (buttonIds.length > 1)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resolveString(buttonIds[1]), listener);
		if (buttonIds.length > 2)
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, resolveString(buttonIds[2]), listener);
		// The view is recorded here so ButtonIdListener can look it up when a button is clicked.
		viewsByDialog.put(dialog, view);
		dialog.setOnCancelListener(removeViewOnCancel);
		return dialog;
	}
	
	/**
	 * Embed given view and up to 3 buttons with user-defined call-back method and button labels.
	 */
	public static AlertDialog attachViewButtonLabels(AlertDialog dialog, final View view, 
		final ViewClickListener callback, final String... labels)
	{
		// Same as attachViewButtons, except the labels are used as given.
		final ButtonTextListener listener = new ButtonTextListener(callback);
		dialog.setView(view);
		if (labels.length > 0)
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, labels[0], listener);
		if (labels.length > 1)
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, labels[1], listener);
		if (labels.length > 2)
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, labels[2], listener);
		viewsByDialog.put(dialog, view);
		dialog.setOnCancelListener(removeViewOnCancel);
		return dialog;
	}
	
	public static AlertDialog createViewDialogWithIds(final String title, final String message, 
		final boolean cancellable, final View view, final ViewClickListener callback, final int... buttonIds)
	{
		// The dialog is built first and the view and buttons are added before it is shown, because
		// setView and setButton must precede show().
		AlertDialog dialog = createDialog(title, message, cancellable);
		return attachViewButtons(dialog, view, callback, buttonIds);
	}
	
	public static AlertDialog createViewDialogWithLabels(final String title, final String message, 
		final boolean cancellable, final View view, final ViewClickListener callback, final String... labels)
	{
		final AlertDialog dialog = createDialog(title, message, cancellable);
		return attachViewButtonLabels(dialog, view, callback, labels);
	}
	
	/**
	 * Alert dialog with title and message from resources, and buttons defined by resource IDs.
	 */
	public static AlertDialog createAlertDialogFromIds(final int titleId, final int messageId, 
		final boolean cancellable, final DialogInterface.OnClickListener callback, final int... buttonIds)
	{
		return createAlertDialogWithButtons(resolveString(titleId), resolveString(messageId), cancellable, callback, buttonIds);
	}
	
	/**
	 * Text input dialog with localized title, message, prefilled text, and button set from resources.
	 */
	public static AlertDialog createTextInputDialogById(final int titleId, final int messageId, 
		final String text, final int hintId,
		final StringClickListener callback, final int... buttonIds)
	{
		return createTextInputDialogEx(resolveString(titleId), resolveString(messageId), 
			text, resolveString(hintId), true, callback, buttonIds);
	}
	
	/**
	 * Text input dialog with localized title, message, prefilled text and hint, and button set from resources.
	 */
	public static AlertDialog createTextInputDialogByIds(final int titleId, final int messageId, 
		final int textId, final int hintId,
		final StringClickListener callback, final int... buttonIds)
	{
		return createTextInputDialogEx(resolveString(titleId), resolveString(messageId), 
			resolveString(textId), resolveString(hintId), true, callback, buttonIds);
	}
	
	// Text input dialog with localized title, message, prefilled text and hint, and button set from resources.
	public static AlertDialog createTextInputDialogByIdsEx(final int titleId, final int messageId, 
		final String text, final int hintId, final boolean cancellable,
		final StringClickListener callback, final int... buttonIds)
	{
		return createTextInputDialogEx(resolveString(titleId), resolveString(messageId), 
			text, resolveString(hintId), cancellable, callback, buttonIds);
	}
	
	/**
	 * Text input dialog with given title, message, prefilled text, hint, and button set.
	 */
	public static AlertDialog createTextInputDialogEx(final String title, final String message, 
		final String text, final String hint, final boolean cancellable,
		final StringClickListener callback, final int... buttonIds)
	{
		// Places the editor in a container padded by 7 raw pixels on each side, with no density
		// scaling.
		final Activity activity = getActivity();
		
		final LinearLayout container = new LinearLayout(activity);
		container.setPadding(7, 7, 7, 7);
		container.setGravity(Gravity.CENTER);
	
		EditText editor = new EditText(activity);
		editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
		container.addView(editor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// An empty or null text or hint leaves the editor's default in place.
		if (!StringUtils.isEmpty(text))
			editor.setText(text);
		if (!StringUtils.isEmpty(hint))
			editor.setHint(hint);
		
		// TextInputCallback reads the editor when the button is clicked, so the callback receives
		// the text as edited.
		return createViewDialogWithIds(title, message, cancellable, container, 
			new TextInputCallback(callback, editor), buttonIds);
	}
	
	/**
	 * Text input dialog with numeric entry (localized string IDs).
	 */
	public static AlertDialog createTextInputDialogFlaggedById(final int titleId, 
		final int messageId, final String text, final boolean cancellable, 
		final StringClickListener callback, final int... buttonIds)
	{
		// Identical to createTextInputDialogFlagged except that numbersOnly is true.
		return createTextInputDialogOptions(resolveString(titleId), resolveString(messageId), 
			text, true, cancellable, callback, buttonIds);
	}
	
	
	public static AlertDialog createTextInputDialogFlagged(final int titleId, 
		final int messageId, final String text, final boolean cancellable, 
		final StringClickListener callback, final int... buttonIds)
	{
		return createTextInputDialogOptions(resolveString(titleId), resolveString(messageId), 
			text, false, cancellable, callback, buttonIds);
	}
	
	public static AlertDialog createTextInputDialogOptions(final String title, final String message, 
		final String text, final boolean numbersOnly, final boolean cancellable, 
		final StringClickListener callback, final int... buttonIds)
	{
		final Activity activity = getActivity();
		
		final LinearLayout container = new LinearLayout(activity);
		container.setPadding(7, 7, 7, 7);
		container.setGravity(Gravity.CENTER);
	
		EditText editor = new EditText(activity);
		// The password variation keeps the entered text masked.
		editor.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		if (numbersOnly)
			editor.setKeyListener(DigitsKeyListener.getInstance());
		if (!StringUtils.isEmpty(text))
			editor.setText(text);
		
		container.addView(editor, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		final AlertDialog dialog = createViewDialogWithIds(title, message, cancellable, 
			container, new PasswordInputCallback(callback, editor), buttonIds);
		// Requests the soft keyboard as soon as the dialog window appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}
	
	/**
	 * List selection dialog with title, CharSequence items, and onClick(int) event handler.
	 */
	public static AlertDialog createListDialog(
		final String title, final String[] items, 
		final DialogInterface.OnClickListener callback, final int... buttonIds)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setItems(items, callback);
		
		// Explicitly passing null for the varargs skips the buttons. Buttons reach the callback
		// with a negative BUTTON_* value of which, while items use their position (0 and up).
		if (buttonIds != null)
		{
			if (buttonIds.length > 0)
				builder.setPositiveButton(buttonIds[0], callback);
			if (buttonIds.length > 1)
				builder.setNegativeButton(buttonIds[1], callback);
			if (buttonIds.length > 2)
				builder.setNeutralButton(buttonIds[2], callback);
		}
		
		return builder.create();
	}
	
	/**
	 * Multiple choice dialog with arrays of items and selected flags. 
	 */
	public static AlertDialog createMultiChoiceDialog(
		final String title, final String[] items, final boolean[] selection, 
		final DialogInterface.OnMultiChoiceClickListener multiClickListener, final DialogInterface.OnClickListener listener, final int... buttonIds)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMultiChoiceItems(items, selection, multiClickListener);
		// Button ids map to positive, negative and neutral as in buildAlertBuilder; toggling an
		// item goes to multiClickListener, not listener.
		if (buttonIds.length > 0)
			builder.setPositiveButton(buttonIds[0], listener);
		if (buttonIds.length > 1)
			builder.setNegativeButton(buttonIds[1], listener);
		if (buttonIds.length > 2)
			builder.setNeutralButton(buttonIds[2], listener);
		return builder.create();
	}
	
	/**
	 * Context menu with given title, items and a callback method.
	 */
	public static AlertDialog createMenuDialog(final String title, final MenuBuilder menu, 
		final MenuItemActionListener callback, final Object data)
	{
		final ArrayList<MenuItem> visibleItems = new ArrayList<MenuItem>();
		// Sized for the whole menu and trimmed with copyOf. Titles and visibleItems are filled in
		// the same order, so a list position maps straight to its item. Example: 5 items with 2
		// hidden or untitled give 3 titles, and position 2 is the third visible item.
		final String[] titles = new String[menu.size()];
	
		// Counts the collected titles. When nothing qualifies the method returns null, so callers
		// must check before calling show().
		int ofs = 0;
		for (MenuItem item : menu)
			if (!StringUtils.isEmpty(item.getTitle()) && item.isVisible())
			{
				visibleItems.add(item);
				titles[ofs++] = item.getTitle().toString();
			}
		// only the collected titles are listed, hidden items leave no empty slots
		if (ofs == 0)
			return null;
		
		return createListDialog(title, Arrays.copyOf(titles, ofs), new MenuItemClickListener(callback, visibleItems, data));
	}
	
	/**
	 * Context menu dialog from resource id and a call-back listener.
	 */
	public static AlertDialog createMenuDialogById(final int resourceId, final MenuItemActionListener callback, 
		final Object data)
	{
		MenuBuilder menu = new MenuBuilder(getActivity(), true);
		new MenuInflater(getActivity()).inflate(resourceId, menu);
	
		// An item with id android.R.id.title becomes the dialog title and is removed, so it is not
		// listed as an entry. It must be a MenuItemImpl, otherwise the cast throws.
		MenuItemImpl titleItem = (MenuItemImpl)menu.findItem(android.R.id.title);
		CharSequence title = null;
		
		if (titleItem != null)
		{
			title = titleItem.getTitle();
			menu.removeMenuItem(titleItem);
		}
		
        return createMenuDialog(title == null ? null : title.toString(), menu, callback, data);
	}
	
	/**
	 * Modifies the given menu: its title item is removed.
	 */
	public static AlertDialog createMenuDialogFromMenu(final MenuBuilder menu, final MenuItemActionListener callback, 
		final Object data)
	{
		// Same title handling as createMenuDialogById.
		MenuItemImpl titleItem = (MenuItemImpl)menu.findItem(android.R.id.title);
		CharSequence title = null;
		
		if (titleItem != null)
		{
			title = titleItem.getTitle();
			menu.removeMenuItem(titleItem);
		}
		
        return createMenuDialog(title == null ? null : title.toString(), menu, callback, data);
	}
	
	public static ProgressDialog createProgressDialog(final String title, final String message, 
		final boolean indeterminate, final boolean cancellable)
	{
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancellable);
		progressDialog.setIndeterminate(indeterminate);
		return progressDialog;
	}
	
	public static ProgressDialog createProgressDialogById(final int titleId, final int messageId, 
		final boolean indeterminate, final boolean cancellable)
	{
		// Same as createProgressDialog, but an id of 0 gives a null title or message.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(resolveString(titleId));
		progressDialog.setMessage(resolveString(messageId));
		progressDialog.setCancelable(cancellable);
		progressDialog.setIndeterminate(indeterminate);
		return progressDialog;
	}

	/**
	 * 24-hour time picker dialog; the title id is not used.
	 */
	public static TimePickerDialog createTimePickerDialog(
		int titleId, TimePickerDialog.OnTimeSetListener callback, 
		int hourOfDay, int minute)
	{
		// The final true selects the 24-hour format.
		return new TimePickerDialog(getActivity(), callback, hourOfDay, minute, true);
	}
}
