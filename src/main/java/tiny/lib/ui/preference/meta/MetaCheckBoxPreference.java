/*
 * A boolean preference stores its value in the MetaPreference value slot, with false as the
 * default. A lazily created, non-clickable CheckBox shows that value. Tapping the row toggles the
 * value through onPreferenceClick, bindWidget copies it onto the box, and onPrepareRefresh swaps
 * the summary between the on and off texts. The defaultValue, summaryOff and summaryOn attributes
 * are read during attribute setup. The checked state is also carried through instance state inside
 * a CheckBoxSavedState.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;

import tiny.lib.misc.app.contract.Cacheable;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.widget.StyleUtils;

/**
 * A {@link CheckBox} preference type that allows the user to choose a boolean
 * value. Additional attributes are available:
 * <ul>
 * <li>{@code android:summaryOn}
 * <li>{@code android:summaryOff}
 * <li>{@code android:defaultValue}
 * </ul>
 * 
 */
public class MetaCheckBoxPreference extends MetaPreference implements Cacheable {

  public static final PreferenceBinder BOOLEAN_CONVERTER_ON = new CheckBoxVisibilityBinder();
  public static final PreferenceBinder BOOLEAN_CONVERTER_OFF = new CheckBoxEnabledBinder();
  private CheckBox checkBox;
  private String summaryOn;
  private String summaryOff;

  public MetaCheckBoxPreference(Context context) {
    super(context);
  }

  public MetaCheckBoxPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MetaCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public boolean isChecked() {
    // The stored value is cast to Boolean, so it must be one; getDefaultValue returns false for
    // this type.
    return (Boolean) super.getValue();
  }

  public void setChecked(boolean checked) {
    setValue(checked);
  }

  public void setSummaryOff(String text) {
    summaryOff = text;
    this.onPrepareRefresh();
  }

  public void setSummaryOff(int resId) {
    // A resource id of 0 becomes null, which turns off summary switching in onPrepareRefresh.
    final String value = resId != 0 ? getContext().getString(resId) : null;
    setSummaryOff(value);
  }

  /**
   * Sets the summary to be shown when checked.
   * 
   * @param text The summary for the on state
   */
  public void setSummaryOn(String text) {
    summaryOn = text;
    this.onPrepareRefresh();
  }

  /**
   * @see #setSummaryOn(String)
   * @param resId The summary as a resource.
   */
  public void setSummaryOn(int resId) {
    final String value = resId != 0 ? getContext().getString(resId) : null;
    setSummaryOn(value);
  }

  @Override
  protected Object getDefaultValue() {
    return false;
  }

  @Override
  protected View createWidgetView() {
    return (View) getCheckBoxView();
  }

  protected Checkable getCheckBoxView() {
    if (checkBox == null) {
      final CheckBox view = new CheckBox(getContext());
      // The box itself ignores taps, so the row receives them and onPreferenceClick does the
      // toggling.
      view.setClickable(false);
      view.setGravity(Gravity.CENTER);
      // A text size of 0 reduces the box to its button, with no visible label.
      view.setTextSize(0);
      checkBox = view;
    }
    return checkBox;
  }

  @Override
  protected void initAttributes(AttributeSet attrs, int defStyle) {
    // default state
    final TypedArray ta1 = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.defaultValue);
    if (ta1 != null) {
      if (ta1.hasValue(0)) {
        // The attribute is read as a boolean, with false as the fallback passed to getBoolean.
        setValueDontListen(ta1.getBoolean(0, false));
      }
      ta1.recycle();
    }
    // summary off
    final TypedArray ta2 = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.summaryOff);
    if (ta2 != null) {
      if (ta2.hasValue(0)) {
        // Each summary setter calls onPrepareRefresh, but the summary only switches once both
        // texts are set. Reading summaryOff first therefore has no visible effect until summaryOn
        // arrives.
        setSummaryOff(ta2.getString(0));
      }
      ta2.recycle();
    }
    // summary on
    final TypedArray ta3 = StyleUtils.obtainSingleAttribute(getContext(), attrs, android.R.attr.summaryOn);
    if (ta3 != null) {
      if (ta3.hasValue(0)) {
        setSummaryOn(ta3.getString(0));
      }
      ta3.recycle();
    }
  }

  @Override
  protected void onPrepareRefresh() {
    // Handle summary
    if (!StringUtils.isEmpty(summaryOn) && !StringUtils.isEmpty(summaryOff)) {
      setSummary(isChecked() ? summaryOn : summaryOff);
    }
    super.onPrepareRefresh();
  }

  @Override
  protected void onPreferenceClick(View v) {
    // Toggles through changeValue rather than setChecked, using the negation of the current value.
    changeValue(!isChecked());
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only an exact class match is unwrapped; null or any other state type goes straight to the
    // superclass.
    if ((state != null) && state.getClass().equals(CheckBoxSavedState.class)) {
      final CheckBoxSavedState myState = (CheckBoxSavedState) state;
      super.onRestoreInstanceState(myState.getSuperState());
      setChecked(myState.checked);
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();

    final CheckBoxSavedState myState = new CheckBoxSavedState(superState);
    // The wrapper nests the superclass state, so onRestoreInstanceState can unwrap it before
    // applying the checked flag.
    myState.checked = isChecked();
    return myState;
  }

  @Override
  protected void bindWidget(View view) {
    getCheckBoxView().setChecked(isChecked());
  }

  public boolean getBoolean() {
    return isChecked();
  }

  public void setBoolean(boolean value) {
    setChecked(value);
  }
}
