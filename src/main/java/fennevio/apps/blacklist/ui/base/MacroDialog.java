/*
 * Builds alert dialogs through the app's dialog helpers. One is a text-entry dialog whose
 * insert-macro button pops a menu, and each pick inserts a placeholder tag such as $name at the
 * caret. The other shows a message with a "don't show again" checkbox kept as a boolean
 * preference. Views are created from the activity held in activityRef, so a live activity must be
 * set there first. Button presses in the text dialog hand the edited text to the caller's
 * StringClickListener through TextInputCallback.
 */
package fennevio.apps.blacklist.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;

import tiny.lib.misc.app.AppDialogs;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.app.ViewClickListener;
import tiny.lib.misc.utils.StringUtils;

public class MacroDialog extends AppDialogs {

	public static AlertDialog createMacroDialog(final int titleResId, final int messageResId, final String defText,
			final int hintResId, final boolean cancelable, final StringClickListener listener, final int... buttons) {

		// Resolves the three resource ids to strings and delegates to buildMacroDialog.
		return buildMacroDialog(resolveString(titleResId), resolveString(messageResId), defText,
				resolveString(hintResId), cancelable, listener, buttons);
	}

	/**
	 * Maps an insert-macro menu item id to its placeholder tag. Any other id yields an empty
	 * string, which MacroInsertListener treats as nothing to insert.
	 */
	static String getMacroForMenuItem(final int itemId) {
		String tag = "";
		switch (itemId) {
		case R.id.menu_insert_number:
			tag = "$number";
			break;

		case R.id.menu_insert_name:
			tag = "$name";
			break;

		case R.id.menu_insert_name_or_number:
			tag = "$name.or.number";
			break;

		case R.id.menu_insert_name_and_number:
			tag = "$name.and.number";
			break;

		case R.id.menu_insert_body:
			tag = "$body";
			break;

		}
		return tag;
	}

	public static void showDontShowAgainDialog(final int titleResId, final int messageResId, final int prefKeyId,
			final DialogInterface.OnClickListener listener) {
		// Once the preference is true, the dialog is skipped and the listener is called at once
		// with a null dialog and which 0.
		if (!Config.getInstance().getBoolean2(prefKeyId, R.bool.def_dialogs_dont_show)) {
			final View dontAsk = activityRef.get().getLayoutInflater().inflate(R.layout.dialog_dunshow, null);
			final CheckBox cbDontAsk = (CheckBox) dontAsk.findViewById(R.id.cb_dunshow);

			// DontShowAgainListener saves the checkbox under prefKeyId on the button press, then
			// calls the caller's listener.
			final AlertDialog dialog = createViewDialogWithIds(resolveString(titleResId), resolveString(messageResId),
					true, dontAsk, new DontShowAgainListener(prefKeyId, cbDontAsk, listener), R.string.ok);
			dialog.show();
		} else if (listener != null) listener.onClick(null, 0);
	}

	public static AlertDialog buildMacroDialog(final String title, final String message, final String defText,
			final String hint, final boolean cancelable, final StringClickListener listener, final int... buttons) {
		final AlertDialog dialog = createDialog(title, message, cancelable);

		final Context ctx = dialog.getContext();
		// The layout is built in code: a vertical column holding the info text, the edit field and
		// a row with the macro button.
		final LinearLayout dialogLayout = new LinearLayout(ctx);
		dialogLayout.setPadding(7, 7, 7, 7);
		dialogLayout.setGravity(Gravity.CENTER);

		// create layout of dialog
		dialogLayout.setOrientation(LinearLayout.VERTICAL);

		final TextView info = new TextView(ctx);
		info.setText(R.string.text_template_dialog_text);
		// Size unit is pixels because getDimension already returns a pixel value, so no second
		// scaling happens.
		info.setTextSize(TypedValue.COMPLEX_UNIT_PX, activityRef.get().getResources().getDimension(R.dimen.textSizeXSmall));
		info.setPadding(2, 0, 2, 7);
		dialogLayout.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final EditText editText = new EditText(activityRef.get());
		// The field shows 3 to 5 lines, with text anchored at the top left.
		editText.setMaxLines(5);
		editText.setMinLines(3);
		editText.setGravity(Gravity.TOP | Gravity.LEFT);
		// Null or empty default text and hints leave the field unset.
		if (!StringUtils.isEmpty(defText)) editText.setText(defText);
		if (!StringUtils.isEmpty(hint)) editText.setHint(hint);
		dialogLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// With a null listener no text callback exists, and null is passed on to
		// attachViewButtons.
		final TextInputCallback textCallback = null == listener ? null : new TextInputCallback(listener, editText);

		// The insert listener edits this field; the popup listener opens the macro menu and routes
		// each pick to it.
		final MacroInsertListener macroInsertListener = new MacroInsertListener(editText);
		final MacroPopupClickListener macroButtonPopup = new MacroPopupClickListener(macroInsertListener);

		final LinearLayout menuLayout = new LinearLayout(activityRef.get());
		menuLayout.setOrientation(LinearLayout.HORIZONTAL);

		final Button tmplButton = new Button(activityRef.get());
		tmplButton.setText(R.string.insert_macro);
		tmplButton.setOnClickListener(macroButtonPopup);

		// An empty 2-pixel-high view and the button both have weight 1, so the button takes about
		// the right half of the row.
		menuLayout.addView(new TextView(activityRef.get()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 1.0F));
		menuLayout.addView(tmplButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		dialogLayout.addView(menuLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The helper puts the layout and the requested buttons onto the dialog and returns it.
		return attachViewButtons(dialog, dialogLayout, textCallback, buttons);
	}

}
