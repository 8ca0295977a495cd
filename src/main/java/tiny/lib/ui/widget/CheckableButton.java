/*
 * A clickable button that keeps a checked state and draws an extra indicator drawable beside or in
 * place of its text. The indicator's drawable state follows the view's, with state_checked added
 * when checked, so a state-list drawable changes with the check. Padding is recomputed on every
 * draw from the two remembered button paddings so the text leaves room for the indicator, and
 * getSuggestedMinimumWidth uses the text width measured in setText. setChecked notifies a public
 * and a package-level listener, and the checked flag survives state saves through SavedState.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewDebug;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import tiny.lib.misc.utils.StringUtils;

public class CheckableButton extends Button implements Checkable {

	private CheckedChangeListener checkedChangeListener;

	private CheckedChangeListener checkedChangeWidgetListener;


	private boolean mChecked;

	private int buttonDrawableResId;

	private Drawable buttonDrawable;

	/**
	 * True while listeners run; blocks nested notifications from setChecked calls made inside a
	 * listener.
	 */
	private boolean notifying;

	/**
	 * Pixel width of the current text, measured in setText; 0 when the text is null.
	 */
	private int textWidth;

	/**
	 * When true, onDraw places the indicator at the right edge and reserves right padding; when
	 * false, at the left edge with left padding.
	 */
	private boolean drawableOnLeft;

	private int buttonPaddingLeft;

	private int buttonPaddingRight;

	private static final int[] CHECKED_STATE = {
			android.R.attr.state_checked
	};

	public CheckableButton(Context context) {
		super(context);
	}

	public CheckableButton (Context context, AttributeSet attrs, int defStyle,
	                        boolean drawableOnLeft) {
		super(context, attrs, defStyle);

		// Reads the standard android:button attribute so XML can set the indicator; the array is
		// recycled once read.
		TypedArray a =
				context.obtainStyledAttributes(attrs, new int[] { android.R.attr.button },  defStyle, 0);
		Drawable d = a.getDrawable(0);
		if (d != null) {
			setButtonDrawable(d);
		}
		a.recycle();

		setClickable(true);

		setLines(1);

		this.drawableOnLeft = drawableOnLeft;
		// The remembered left padding comes from the left side only when drawableOnLeft is true;
		// otherwise the right padding is used for both, and the real left padding is then zeroed.
		setButtonPaddingLeft(this.drawableOnLeft ? getPaddingLeft() : getPaddingRight());
		setButtonPaddingRight(getPaddingRight());

		setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	/**
	 * Sets a drawable as the compound button indicator.
	 *
	 * @param resid The drawable resource identifier of the the drawable.
	 *
	 * @see #setButtonDrawable(android.graphics.drawable.Drawable)
	 */
	public void setButtonDrawable(int resid) {
		// The same non-zero id returns early; id 0 passes null, which leaves the current indicator
		// in place and only refreshes drawable state.
		if (resid != 0 && resid == buttonDrawableResId) return;

		buttonDrawableResId = resid;

		Drawable d = null;
		if (buttonDrawableResId != 0) {
			d = getResources().getDrawable(buttonDrawableResId);
		}
		setButtonDrawable(d);
	}

	/**
	 * Sets a drawable as the compound button indicator.
	 *
	 * @param drawable the drawable to be used as the compound button indicator.
	 */
	public void setButtonDrawable(Drawable drawable) {
		if (drawable != null) {
			// Detaching the old indicator stops it from invalidating or scheduling frames on this
			// view.
			if (buttonDrawable != null) {
				buttonDrawable.setCallback(null);
				unscheduleDrawable(buttonDrawable);
			}
			drawable.setCallback(this);
			drawable.setState(getDrawableState());
			drawable.setVisible(getVisibility() == VISIBLE, false);
			buttonDrawable = drawable;
			buttonDrawable.setState(null);

			// The button is at least as tall as the indicator.
			setMinHeight(buttonDrawable.getIntrinsicHeight());
		}
		refreshDrawableState();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		if (buttonDrawable != null) {
			int[] state = getDrawableState();
			// Pushes the new state, including checked, to the indicator and redraws it.
			buttonDrawable.setState(state);

			invalidate();
		}
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		if (textWidth != 0) {
			// Example: total paddings 10 and 40 with text 100 px wide give 150.
			return getTotalPaddingLeft() + textWidth + getTotalPaddingRight();
		}
		else {
			return super.getSuggestedMinimumWidth();
		}
	}

	@Override
	public int getPaddingLeft() {
		return super.getPaddingLeft();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		final Drawable buttonDrawable = this.buttonDrawable;
		int buttonLeft = 0;

		if (buttonDrawable != null) {
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int buttonBottom = buttonDrawable.getIntrinsicHeight();
			final int buttonWidth = buttonDrawable.getIntrinsicWidth();
			// Starting x for a right-edge indicator; used only when drawableOnLeft is true.
			buttonLeft = getWidth() - buttonWidth;

			int buttonTop = 0;

			int buttonPaddingLeft = this.buttonPaddingLeft;
			int buttonPaddingRight = this.buttonPaddingRight;

			final boolean hasText = !StringUtils.isEmpty(getText().toString());
			// With text, the indicator's width is added to one side's padding; without text, both
			// sides fall back to the remembered paddings and the indicator is centered.
			if (hasText) {
				if (drawableOnLeft) {
					applyPadding(getPaddingLeft(),
							getPaddingTop(),
							buttonPaddingRight + buttonWidth,
							getPaddingBottom());
				}
				else {
					applyPadding(buttonPaddingLeft + buttonWidth,
							getPaddingTop(),
							getPaddingRight(),
							getPaddingBottom());
				}
			}
			else {
				applyPadding(this.buttonPaddingLeft,
						getPaddingTop(),
						this.buttonPaddingRight,
						getPaddingBottom());
			}

			// Any vertical gravity other than bottom or center, such as top, keeps the indicator
			// at y 0.
			switch (verticalGravity) {
				case Gravity.BOTTOM:
					buttonTop = getHeight() - buttonBottom;
					break;
				case Gravity.CENTER_VERTICAL:
					buttonTop = (getHeight() - buttonBottom) / 2;
					break;
			}

			if (hasText) {
				if (drawableOnLeft) {
					// Example: width 200, indicator 32 wide and buttonPaddingRight 16 give bounds
					// from 160 to 192.
					buttonDrawable.setBounds(buttonLeft - buttonPaddingRight / 2,
							buttonTop,
							buttonLeft + buttonWidth - buttonPaddingRight / 2,
							buttonTop + buttonBottom);
				} else {
					buttonDrawable.setBounds(buttonPaddingLeft / 2,
							buttonTop,
							buttonPaddingLeft / 2 + buttonWidth,
							buttonTop + buttonBottom);
				}
			}
			else {
				// Example: width 200 and an indicator 32 wide give bounds from 84 to 116.
				buttonDrawable.setBounds(getWidth() / 2 - buttonWidth / 2,
						buttonTop,
						getWidth() / 2 + buttonWidth / 2,
						buttonTop + buttonBottom);
			}

			buttonDrawable.draw(canvas);
		}
		else {
			applyPadding(buttonPaddingLeft,
					getPaddingTop(),
					buttonPaddingRight,
					getPaddingBottom());
		}

		// The text is drawn last, over the indicator.
		super.onDraw(canvas);
	}

	private void applyPadding(int left, int top, int right, int bottom) {
		// Runs on every draw, so super.setPadding is called only when a value actually differs.
		if (getPaddingLeft() != left || getPaddingRight() != right ||
				getPaddingTop() != top || getPaddingBottom() != bottom) {
			super.setPadding(left, top, right, bottom);
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Lets the indicator's own invalidate and animation callbacks reach this view.
		return super.verifyDrawable(who) || who == buttonDrawable;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState produced by onSaveInstanceState; setChecked here notifies
		// listeners if the value changes.
		SavedState ss = (SavedState)state;

		super.onRestoreInstanceState(ss.getSuperState());

		setChecked(ss.checked);
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Force our ancestor class to save its state
		setFreezesText(true);
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.checked = isChecked();
		return ss;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Measured with the current paint, so a later text size or typeface change is not
		// reflected until the next setText.
		textWidth = text != null ? (int)getPaint().measureText(text.toString()) : 0;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		boolean populated = super.dispatchPopulateAccessibilityEvent(event);
		// The checked flag is added only when the superclass did not already fill the event.
		if (!populated) {
			event.setChecked(mChecked);
		}
		return populated;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	@ViewDebug.ExportedProperty
	@Override
	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * <p>Changes the checked state of this view.</p>
	 *
	 * @param checked true to check the view, false to uncheck it
	 */
	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();

			// Avoid infinite recursions if setChecked() is called from a listener
			if (notifying) return;

			notifying = true;
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(this, mChecked);
			}
			if (checkedChangeWidgetListener != null) {
				checkedChangeWidgetListener.onCheckedChanged(this, mChecked);
			}
			notifying = false;
		}
	}

	/**
	 * Sets a listener to receive notifications when the checked state
	 * has changed.
	 *
	 * @param onCheckedChangeListener
	 *            The
	 *            listener to receive notifications.
	 */
	public void setOnCheckedChangeListener(
			CheckedChangeListener onCheckedChangeListener) {
		checkedChangeListener = onCheckedChangeListener;
	}

	void setOnCheckedChangeWidgetListener(
			CheckedChangeListener onCheckedChangeWidgetListener) {
		checkedChangeWidgetListener = onCheckedChangeWidgetListener;
	}

	public void setButtonPaddingLeft(int i) {
		buttonPaddingLeft = i;
	}

	public void setButtonPaddingRight(int i) {
		buttonPaddingRight = i;
	}


	public void setOnLongClickListener(MenuItemView menuItemView) {
		Toast toast = new Toast(getContext());
		toast.setView(this);
	}

	/**
	 * The checked state, saved on top of the TextView's own state.
	 */
	static class SavedState extends BaseSavedState {
		/**
		 * Written as int 1 or 0 after the parent state and read back in the same order.
		 */
		boolean checked;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			checked = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(checked ? 1 : 0);
		}

		/**
		 * Required by Parcelable so the framework can rebuild the state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
