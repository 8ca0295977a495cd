/*
 * Base activity that shows itself as an alert dialog built from the alert_dialog layout, with its
 * title, message, content area and three buttons bound to the @ViewInject fields. Each setter
 * shows its part when given a value and hides it as GONE on null. Clicks delivered to onClick are
 * mapped from the view id to a DialogInterface button constant and passed to the subclass's
 * handleButtonClick. The activity finishes unless that method returns true.
 */
package tiny.lib.ui.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExActivity;
import tiny.lib.misc.app.inject.ResourceInjector;
import tiny.lib.ui.LibraryIds;

@FragmentLayout(layout = "R.layout.alert_dialog")
public abstract class AlertDialogActivity extends ExActivity {

	@ViewInject(id = "R.id.dialog_layout")
	protected View dialogLayout;

	@ViewInject(id = "R.id.dialog_title")
	private LinearLayout dialogTitle;

	@ViewInject(id = "R.id.dialog_title_text")
	private TextView dialogTitleText;

	@ViewInject(id = "R.id.dialog_title_icon")
	private ImageView dialogTitleIcon;

	@ViewInject(id = "R.id.dialog_content")
	private LinearLayout dialogContent;

	@ViewInject(id = "R.id.dialog_message")
	private TextView dialogMessage;

	@ViewInject(id = "R.id.dialog_button_positive")
	private Button positiveButton;

	@ViewInject(id = "R.id.dialog_button_neutral")
	private Button neutralButton;

	@ViewInject(id = "R.id.dialog_button_negative")
	private Button negativeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setPositiveButton(String title) {
		if (title != null) {
			positiveButton.setText(title);
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A resource id of 0 counts as no text, so the button is hidden and getString is never called
	 * with it.
	 */
	public void setPositiveButton(int resId) {
		if (resId == 0) {
			setPositiveButton((String) null);
		} else {
			setPositiveButton(getString(resId));
		}
	}

	/**
	 * Null clears and hides the content area, while a view is appended to whatever is already
	 * there. Injection runs again in both cases, with AlertDialogActivity as the class argument.
	 */
	public void setContent(View view) {
		if (view == null) {
			dialogContent.setVisibility(View.GONE);
			dialogContent.removeAllViews();
		} else {
			dialogContent.addView(view);
			dialogContent.setVisibility(View.VISIBLE);
		}
		ResourceInjector.injectViews(this, dialogContent, AlertDialogActivity.class);
	}

	public void setMessage(String message) {
		if (message != null) {
			dialogMessage.setVisibility(View.VISIBLE);
			dialogMessage.setText(message);
		} else {
			dialogMessage.setVisibility(View.GONE);
		}
	}

	public void setTitleText(int resource) {
		setMessage(getString(resource));
	}

	public void setTitleText(String text) {
		if (text != null) {
			dialogTitle.setVisibility(View.VISIBLE);
			dialogTitleText.setText(text);
		} else {
			dialogTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int resc) {
		setTitleText(getString(resc));
	}

	/**
	 * Returns 0 for a null view or an unknown id. The DialogInterface button constants are all
	 * nonzero, so onClick uses 0 to ignore clicks on any other view.
	 */
	protected int getButtonType(View v) {
		int type = 0;
		if (v != null) {
			int id = v.getId();

			if (id == LibraryIds.dialog_button_positive) {
				type = DialogInterface.BUTTON_POSITIVE;
			} else if (id == LibraryIds.dialog_button_neutral) {
				type = DialogInterface.BUTTON_NEUTRAL;
			} else if (id == LibraryIds.dialog_button_negative) {
				type = DialogInterface.BUTTON_NEGATIVE;
			}
		}

		return type;

	}

	@Override
	public void onClick(View v) {

		int button = getButtonType(v);

		if (button != 0) {
			if (!handleButtonClick(button)) {
				finish();
			}
		}

	}

	/**
	 * Receives BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE. Return true to keep the dialog
	 * open, or false to let onClick finish the activity.
	 */
	protected abstract boolean handleButtonClick(int button);
}
