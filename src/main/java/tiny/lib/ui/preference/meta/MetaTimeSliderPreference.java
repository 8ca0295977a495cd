/*
 * Time slider preference that stores its value as milliseconds in a Long and shows it through a
 * TimeSeekBar and formatted text. The unit in mType decides the scaling: toMillis turns attribute
 * numbers into milliseconds, and formatTime turns milliseconds back into second, minute or hour
 * text. Dragging updates the text only. The stored value changes when onDialogClosed commits the
 * slider time on a positive close, and the reset button moves the slider to mDefault.
 * TimeSliderState carries the time across instance-state saves.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.misc.app.contract.Reloadable;
import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.ui.R;
import tiny.lib.ui.preference.widgets.SeekUnit;
import tiny.lib.ui.preference.widgets.TimeSeekBar;
import tiny.lib.ui.widget.StyleUtils;

public class MetaTimeSliderPreference extends ValuePreference implements
		SeekBar.OnSeekBarChangeListener, Reloadable {

	TimeSeekBar mTimeSlider;
	/**
	 * Default in milliseconds from android:defaultValue. It is null when absent, which makes the
	 * reset button do nothing.
	 */
	Long mDefault;
	/**
	 * Minimum in the unit of mType, not milliseconds. It is passed unchanged to the slider and
	 * converted only for comparison with the stored value.
	 */
	private int mMin;
	TextView mValueTxt;
	private LinearLayout mView;
	private boolean mUpdating;
	private TextView mTitleTxt;
	private TextView mSuffixTxt;
	/**
	 * Unit mode that drives toMillis, formatTime and the slider's scale.
	 */
	private SeekUnit mType = SeekUnit.MinToHour;

	public MetaTimeSliderPreference(Context context) {
		super(context);
	}

	public MetaTimeSliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaTimeSliderPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public long getDefaultTime() {
		return mDefault;
	}

	public void setDefaultValue(long value) {
		mDefault = value;
	}

	public long getTime() {
		// Casts the stored value to Long, so the value must be stored as a long.
		return (Long) super.getValue();
	}

	public void setTime(long value) {
		super.setValue(value);
	}

	@Override
	protected Object getDefaultObject() {
		// Zero in any unit, so the fallback value is 0 ms.
		return toMillis(0);
	}

	private long toMillis(long value) {
		// Minutes mode multiplies by 60,000 and every other unit by 1,000. With no unit, the
		// number is returned unchanged. Example: 5 in MinToHour gives 300,000 ms.
		if (mType != null)
			switch (mType) {
			case MinToHour:
				return value * 1000 * 60;
			default:
				return value * 1000;
			}

		return value;
	}

	public void setMin(int value) {
		mMin = value;
		// Raises the stored time to the minimum if it is below it. Example: setMin(10) in
		// MinToHour with 5 minutes stored sets 600,000 ms.
		long min = toMillis(value);

		if ((Long) getValue() < min) {
			setTime(min);
		}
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

		labelStart = new TextView(context);
		labelStart.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		labelValue = new TextView(context);
		labelValue.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		labelEnd = new TextView(context);
		labelEnd.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		labelView.addView(labelStart, params);
		labelView.addView(labelValue, params);
		labelView.addView(labelEnd, params);

		return labelView;
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {
		super.applyAttributes(attrs, defStyle);

		// The unit is fixed to minutes before any attribute is converted, so defaultValue is read
		// as minutes: 30 becomes 1,800,000 ms. minLevel is read after the default so setMin can
		// raise it.
		mType = SeekUnit.MinToHour;

		TypedArray array = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.defaultValue);

		if (array != null) {
			if (array.hasValue(0)) {
				mDefault = toMillis(array.getInt(0, 0));
				setValueDontListen(mDefault);
			}

			array.recycle();
		}

		array = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.minLevel);

		if (array != null) {
			if (array.hasValue(0))
				setMin(array.getInt(0, 0));

			array.recycle();
		}
	}

	@Override
	protected void onPrepare() {

	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only a state whose class is exactly TimeSliderState carries a time. Anything else,
		// including null, goes to the superclass.
		if (state == null || !state.getClass().equals(TimeSliderState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		TimeSliderState myState = (TimeSliderState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		setTime(myState.time);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		final TimeSliderState myState = new TimeSliderState(superState);

		myState.time = getTime();

		return myState;
	}

	@Override
	protected void onBindView(View V) {
		updateLabels();
	}

	@Override
	protected View createView(Context context) {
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
		resetButt.setOnClickListener(new TimeSliderResetListener(this));

		mTitleTxt = new TextView(context);
		mTitleTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		// A plain TextView styled like an edit field. It shows the formatted time rather than a
		// raw number and is rewritten when the slider is dragged.
		mValueTxt = new TextView(context);
		mValueTxt.setTextAppearance(context,
				android.R.style.Widget_EditText);
		mValueTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		mValueTxt.setMinWidth(64);
		mValueTxt.setGravity(Gravity.RIGHT);

		mSuffixTxt = new TextView(context);
		mSuffixTxt.setTextAppearance(context,
				android.R.style.TextAppearance_Medium);

		topLayout.addView(resetButt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);
		topLayout.addView(new ImageView(context), new LinearLayout.LayoutParams(
				LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT, 1f));
		topLayout.addView(mTitleTxt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);
		topLayout.addView(mValueTxt, LayoutBuilder.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		topLayout.addView(mSuffixTxt, LayoutBuilder.WRAP_CONTENT,
				LayoutBuilder.WRAP_CONTENT);

		mView.addView(topLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mTimeSlider = new TimeSeekBar(context);
		mTimeSlider.setOnSeekBarChangeListener(this);
		mView.addView(mTimeSlider, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Set values and return the layout.

		mUpdating = true;

		mValueTxt.setText(formatTime((Long) getValue()));

		mUpdating = false;

		mTimeSlider.setType(mType);
		mTimeSlider.setTime(getTime());
		mTimeSlider.setMin(mMin);

		return mView;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult)
			return;

		// Commits the slider's time in milliseconds; a negative close leaves the stored value
		// untouched.
		changeValue(mTimeSlider.getTime());
	}

	@Override
	protected void refreshViews(View view) {
		// mView is null until createView has run, so nothing is refreshed before the dialog is
		// first built.
		if (mView != null) {
			// Set values.

			mUpdating = true;

			mValueTxt.setText(formatTime((Long) getValue()));

			mUpdating = false;

			mTimeSlider.setType(mType);
			mTimeSlider.setMin(mMin);
			mTimeSlider.setTime(getTime());
		}
	}

	private TextView labelStart;
	private TextView labelValue;
	private TextView labelEnd;

	private void updateLabels() {
		if (labelStart != null) {
			// Only the middle label receives text; labelStart serves as the check that the label
			// row has been built.
			labelValue.setText(formatTime((Long) getValue()));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// On user drags, the text is formatted from the slider's own time rather than from the raw
		// progress value.
		if (fromUser) {
			mUpdating = true;
			mValueTxt.setText(formatTime(mTimeSlider.getTime()));
			mUpdating = false;
		}
	}

	public void setType(SeekUnit value) {
		// When the unit actually changes, the stored value is rescaled by 60 without notifying
		// listeners. Switching to MinToHour multiplies it, switching to SecToMin divides it, and
		// any other unit leaves it as is. Example: 120 becomes 2 on a switch to SecToMin.
		if (mType != value) {
			switch (value) {
			case MinToHour:
				setValueDontListen(getTime() * 60);
				break;
			case SecToMin:
				setValueDontListen(getTime() / 60);
				break;
			default:
				break;
			}
		}

		mType = value;
		refresh();
	}

	CharSequence formatTime(long value) {
		// Works in whole seconds; integer division drops any leftover milliseconds.
		value /= 1000;

		if (mType == SeekUnit.MinToHour) {
			// In minutes mode, a time under an hour shows minutes, whole hours show an integer
			// hour count, and anything else shows a fractional hour. Example: 5,400,000 ms is 90
			// minutes and shows 1.5 hours; 7,200,000 ms shows 2.
			long minute = value / 60;
			if (minute < 60) {
				return getContext().getString(R.string.fmt_time_minute, minute);
			} else if (minute % 60 == 0) {
				return getContext().getString(R.string.fmt_time_hour_dec, minute / 60);
			} else {
				return getContext().getString(R.string.fmt_time_hour_frac, minute / 60f);
			}
		} else {
			// In other units, a time below a minute shows seconds, below an hour shows truncated
			// minutes, and otherwise shows truncated hours. Example: 90 s shows 1 minute.
			if (value < 60) {
				return getContext().getString(R.string.fmt_time_second, value);
			} else if (value < 60 * 60) {
				return getContext().getString(R.string.fmt_time_minute, value / 60);
			} else {
				return getContext().getString(R.string.fmt_time_hour_dec, value / 60 / 60);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Long accessors simply delegate to the time.
	 */
	public long getLong() {
		return getTime();
	}

	public void setLong(long value) {
		setTime(value);
	}
}
