/*
 * A text field edited only through a dialog. It is made non-focusable and handles its own clicks,
 * so a tap opens a MacroDialog that is titled with the android:label attribute (or the generic
 * edit string) and prefilled with the current text. Only the positive button writes the returned
 * string back.
 */
package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.MacroDialog;

import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.StringUtils;

public class MacroEditText extends EditText implements View.OnClickListener, StringClickListener {

	/**
	 * Null unless android:label is set; onClick then falls back to the edit string.
	 */
	private String label;

	public MacroEditText(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MacroEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MacroEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// Without focus the keyboard never opens, so a tap reaches onClick instead of starting
		// inline editing.
		setFocusable(false);
		setOnClickListener(this);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.label });

			if (a.hasValue(0))
				this.label = a.getString(0);

			a.recycle();
		}

	}

	@Override
	public void onClick(View v) {
		// Passes this view as the StringClickListener, so the dialog's result comes back through
		// the three-argument onClick.
		MacroDialog.buildMacroDialog(
				StringUtils.defaultString(this.label, getContext().getString(R.string.edit)), null,
				this.getText().toString(), null,
				true,
				this, // click listener
				new int[] { R.string.save, R.string.cancel }).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, String newValue) {
		// Any other button leaves the text unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE)
			setText(newValue);
	}
}
