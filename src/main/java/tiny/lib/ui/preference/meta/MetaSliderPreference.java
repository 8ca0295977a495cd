/*
 * Integer slider preference whose dialog pairs a seek bar with a numeric text field and a reset
 * button, within the bounds mMin and mMax. Dragging copies the progress into the field, and typing
 * a valid number moves the slider. Neither changes the stored value until onDialogClosed commits
 * the slider position on a positive close. mUpdating marks text written by code so that
 * onTextChanged ignores it and the two widgets do not feed each other. A separate label row from
 * createLabelLayout shows the label, current position and suffix, and SliderState carries the
 * position across instance-state saves.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.misc.app.contract.Expirable;
import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.ui.preference.widgets.OffsetSeekBar;
import tiny.lib.ui.widget.StyleUtils;

public class MetaSliderPreference extends ValuePreference implements
		SeekBar.OnSeekBarChangeListener, TextWatcher, Expirable {

	OffsetSeekBar mSlider;
	EditText mEditor;
	/**
	 * Default read from android:defaultValue. It stays null when the attribute is absent, and then
	 * the reset button does nothing.
	 */
	Integer mDefault;
	private LinearLayout mView;
	private int mMin;
	private int mMax;
	/**
	 * True while the editor shows red text after invalid input. The next valid entry restores the
	 * normal editor style and clears it.
	 */
	private boolean mInvalid;
	/**
	 * Set around code-driven editor updates so onTextChanged skips them instead of pushing the
	 * text back into the slider.
	 */
	private boolean mUpdating;
	private String mLabel;
	private TextView mLabelFullTxt;
	private TextView mLabelTxt;
	private TextView mLabelValueTxt;

	private String mSuffix;
	private TextView mTitleTxt;

	private TextView mSuffixTxt;

	/**
	 * Whether the title, editor and suffix are shown in the dialog's top row; refreshViews applies
	 * it.
	 */
	private boolean mVisibilityCheck = true;

	public MetaSliderPreference(Context context) {
		super(context);
	}

	public MetaSliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaSliderPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEditValueVisible(boolean value) {
		mVisibilityCheck = value;
		refresh();
	}

	public int getDefaultPosition() {
		return mDefault;
	}

	public void setDefaultValue(int value) {
		mDefault = value;
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int value) {
		// Clamps to the minimum, then pulls the current value down without notifying listeners if
		// it now exceeds the range. Example: with min 10, setMax(5) gives max 10.
		mMax = value >= mMin ? value : mMin;

		if (getPosition() > mMax) {
			setValueDontListen(mMax);
		}
	}

	public int getMin() {
		return mMin;
	}

	public void setMin(int value) {
		// Mirror of setMax: a minimum above mMax becomes mMax, and a value below the new minimum
		// is raised to it without notifying listeners.
		mMin = value <= mMax ? value : mMax;
		if (getPosition() < mMin) {
			setValueDontListen(mMin);
		}
	}

	public int getPosition() {
		// Casts the stored value to Integer, so the value must be stored as an int.
		return (Integer) super.getValue();
	}

	public void setPosition(int value) {
		super.setValue(value);
	}

	@Override
	protected Object getDefaultObject() {
		// The fallback value given to the base class is the lower bound.
		return mMin;
	}

	@Override
	protected View createLabelLayout() {
		Context context = getContext();

		LinearLayout labelView = new LinearLayout(context);

		labelView.setOrientation(LinearLayout.HORIZONTAL);
		labelView.setGravity(Gravity.CENTER);

		labelView.setLayoutParams(LayoutBuilder.createLinear(
				LayoutBuilder.MATCH_PARENT, LayoutBuilder.MATCH_PARENT).get());

		LinearLayout.LayoutParams params = LayoutBuilder.createLinear(
				LayoutBuilder.WRAP_CONTENT, LayoutBuilder.WRAP_CONTENT).get();

		mLabelFullTxt = new TextView(context);
		mLabelFullTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		mLabelTxt = new TextView(context);
		mLabelTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		mLabelValueTxt = new TextView(context);
		mLabelValueTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		labelView.addView(mLabelFullTxt, params);
		labelView.addView(mLabelTxt, params);
		labelView.addView(mLabelValueTxt, params);

		return labelView;
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {
		super.applyAttributes(attrs, defStyle);

		// Bounds are reset to 0..100 before attributes are read. maxLevel is applied before
		// minLevel because setMin clamps to the current mMax. Example: maxLevel 50 and minLevel 10
		// give 10..50, while minLevel 150 alone is clamped to 100.
		mMax = 100;
		mMin = 0;

		TypedArray array = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.maxLevel);

		if (array != null) {
			if (array.hasValue(0))
				setMax(array.getInt(0, 100));

			array.recycle();
		}

		array = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.minLevel);
		if (array != null) {
			if (array.hasValue(0))
				setMin(array.getInt(0, 0));

			array.recycle();
		}

		array = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.defaultValue);
		if (array != null) {
			if (array.hasValue(0)) {
				mDefault = array.getInt(0, 0);
				// The default also becomes the initial value, written without notifying listeners.
				setValueDontListen(mDefault);
			}

			array.recycle();
		}
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a state whose class is exactly SliderState carries a position. Anything else,
		// including null, goes straight to the superclass.
		if (state == null || !state.getClass().equals(SliderState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SliderState myState = (SliderState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		setPosition(myState.position);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		final SliderState myState = new SliderState(superState);

		myState.position = getPosition();

		return myState;
	}

	@Override
	protected void onBindView(View V) {
		// Refreshes the summary label row each time the preference view is bound.
		updateLabels();
	}

	@Override
	protected View createView(Context context) {
		// Builds a vertical layout with a top row and the slider below it. The top row holds the
		// reset button, a weighted empty spacer, then title, editor and suffix pushed to the
		// right.
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		mView.setLayoutParams(LayoutBuilder.createLinear(
				LayoutBuilder.MATCH_PARENT,
				LayoutBuilder.WRAP_CONTENT).get());
		mView.setPadding(10, 5, 10, 5);

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.setPadding(0, 0, 0, 5);

		Button resetButt = new Button(context);
		resetButt.setText(ResourceUtils.getCachedString(context, "reset", "Reset"));
		resetButt.setOnClickListener(new SliderResetListener(this));

		mTitleTxt = new TextView(context);
		mTitleTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		mEditor = new EditText(context);
		mEditor.setTextAppearance(context, android.R.style.Widget_EditText);
		mEditor.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditor.addTextChangedListener(this);
		mEditor.setMinWidth(64);

		mSuffixTxt = new TextView(context);
		mSuffixTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		topLayout.addView(resetButt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);
		// Weight 1 lets this empty view absorb the free width of the row.
		topLayout.addView(new ImageView(context), new LinearLayout.LayoutParams(
				LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT, 1f));
		topLayout.addView(mTitleTxt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);
		topLayout.addView(mEditor, LayoutBuilder.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topLayout.addView(mSuffixTxt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);

		mView.addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mSlider = new OffsetSeekBar(context);
		mSlider.setOnSeekBarChangeListener(this);
		mView.addView(mSlider, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set values and return the layout.

		mUpdating = true;

		// Text is set while mUpdating is true, so the editor's listener does not move the slider
		// before its range is configured just below.
		mTitleTxt.setText(mLabel);
		mSuffixTxt.setText(mSuffix);
		mEditor.setText(Integer.toString(getPosition()));

		mUpdating = false;

		mSlider.setMax(getMax());
		mSlider.setMin(getMin());
		mSlider.setPosition(getPosition());

		return mView;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult)
			return;

		// Commits the slider position, which also reflects any valid typed number. A negative
		// close discards the pending edit.
		changeValue(mSlider.getPosition());
	}

	@Override
	protected void refreshViews(View rootView) {
		// mView is null until createView has run, so nothing is refreshed before the dialog is
		// first built.
		if (mView != null) {
			// Set values.

			mUpdating = true;

			mTitleTxt.setVisibility(mVisibilityCheck ? View.VISIBLE
					: View.GONE);
			mSuffixTxt.setVisibility(mVisibilityCheck ? View.VISIBLE
					: View.GONE);
			mEditor.setVisibility(mVisibilityCheck ? View.VISIBLE : View.GONE);

			mTitleTxt.setText(mLabel);
			mSuffixTxt.setText(mSuffix);
			mEditor.setText(Integer.toString(getPosition()));

			mUpdating = false;

			mSlider.setMax(getMax());
			mSlider.setMin(getMin());
			mSlider.setPosition(getPosition());
		}
	}

	@Override
	protected void onPrepareDialog(AlertDialog dialog) {
		super.onPrepareDialog(dialog);
		// Drops the dialog title and keeps the soft keyboard hidden on open, even though the
		// layout contains an EditText.
		dialog.setTitle(null);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void updateLabels() {
		// createLabelLayout creates all three labels together, so checking one tells whether the
		// row exists. The row reads label, position, suffix.
		if (mLabelFullTxt != null) {
			mLabelFullTxt.setText(mLabel);
			mLabelValueTxt.setText(mSuffix);
			mLabelTxt.setText(Integer.toString(getPosition()));
		}
	}

	/**
	 * Updates only the summary label row, whereas setSuffix goes through refresh().
	 */
	public void setWidgetSuffix(String title) {
		mSuffix = title;
		updateLabels();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are echoed into the editor; programmatic slider moves report fromUser as
		// false.
		if (fromUser) {
			mUpdating = true;
			mEditor.setText(Integer.toString(progress));
			mUpdating = false;
		}
	}

	public void setSuffix(String title) {
		mSuffix = title;
		refresh();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Skips text that this class wrote itself.
		if (mUpdating)
			return;

		if (s != null)
			try {
				// Text that is not an integer, or one outside mMin..mMax, ends in the catch block:
				// the editor turns red and the slider keeps its old position. Example: with range
				// 0..100, 150 turns red and 42 moves the slider to 42.
				int value = Integer.parseInt(s.toString());

				if (value > mMax || value < mMin)
					throw new RuntimeException("Error in value boundaries!");

				mSlider.setPosition(value);

				if (mInvalid) {
					// Reapplying the widget style restores the text colour that red replaced.
					mEditor.setTextAppearance(getContext(),
							android.R.style.Widget_EditText);
					mInvalid = false;
				}
			} catch (Exception e) {
				mEditor.setTextColor(Color.RED);
				mInvalid = true;
			}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Int accessors simply delegate to the position.
	 */
	public int getInt() {
		return getPosition();
	}

	public void setInt(int value) {
		setPosition(value);
	}
}
