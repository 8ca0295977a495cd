/*
 * A single-choice list preference whose value is the Integer index of the chosen entry, with 0 as
 * the default. initAttributes reads android:entries and android:defaultValue. The widget shows the
 * text of the entry at the current index, and buildDialog lists all entries with that index
 * checked. savedIndex is taken from the value when the dialog is built. After a positive close,
 * onDialogClosed calls changeValue with savedIndex if it no longer equals the current index. The
 * index also travels through instance state inside a ListSavedState.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import tiny.lib.misc.app.contract.Expirable;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.widget.StyleUtils;

/**
 * A list preference that shows the selected entry in its widget and lets the
 * user pick an entry from a single-choice dialog.
 */
public class MetaListPreference extends ValuePreference implements Expirable {

  private static SparseArray<PreferenceBinder> stateConverters = new SparseArray<PreferenceBinder>();
  /**
   * A shared empty array used whenever entries or descriptions are cleared, so the setters never
   * set entries to null.
   */
  protected static String[] defaultEntries = {};
  /**
   * Set by every setEntries call, and cleared when a dialog is built or when attributes are read.
   */
  protected boolean entriesChanged;
  protected int savedIndex;
  protected String[] entries;
  private View widgetView;
  private TextView widgetText;

  public MetaListPreference(Context context) {
    super(context);
  }

  public MetaListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MetaListPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public int getIndex() {
    // The stored value is cast to Integer; getDefaultValue returns 0 for this type.
    return (Integer) super.getValue();
  }

  public void setIndex(int index) {
    setValue(index);
  }

  /**
   * Sets the human-readable entries to be shown in the list. This will
   * be shown in subsequent dialogs.
   * 
   * @param entriesResId The entries array as a resource.
   */

  public void setEntries(int entriesResId) {
    if (entriesResId != 0) {
      // A resource id of 0 clears the list to the empty default.
      setEntries(getResources().getStringArray(entriesResId));
    } else
      this.setEntries(MetaListPreference.defaultEntries);
  }

  /**
   * Sets the entries to be shown in the list. Passing <code>null</code> sets an empty list.
   * 
   * @param value The entries that has to be shown.
   */
  public void setEntries(String[] value) {
    if (value != null)
      this.entries = value;
    else
      this.setEntries(MetaListPreference.defaultEntries);
    // This line runs after the null fallback too, where the nested call has already set the flag.
    entriesChanged = true;
  }

  public String[] getEntries() {
    return this.entries;
  }

  @Override
  protected View createWidgetView(Context context) {
    return null;
  }

  @Override
  protected View createWidgetView() {
    if (widgetView == null) {
      // Built once and reused. The parent is passed only for layout parameters, with attachToRoot
      // false.
      widgetView = this.getLayoutInflater().inflate(LayoutIds.meta_list_preference_widget, this, false);
      widgetText = (TextView) widgetView.findViewById(LibraryIds.tv_title);
    }
    return widgetView;
  }

  @Override
  protected void bindWidget(View widget) {
    // With no entries, the widget text is left unchanged.
    if (entries != null && entries.length != 0) {
      final int index = this.getIndex();
      // The index is used directly as an array position, so it must lie in 0..entries.length - 1.
      widgetText.setText(entries[index]);
      widgetText.setSelected(true);
    }
  }

  @Override
  protected void unbindWidget(View widget) {
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    // Fires only on a positive close where savedIndex differs from the index at that moment.
    if (positiveResult && savedIndex != this.getIndex()) {
      changeValue(savedIndex);
    }
  }

  protected TextView getWidgetText() {
    return widgetText;
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    savedIndex = this.getIndex();
    entriesChanged = false;
    // Entries are shown as plain strings with the current index checked, and EntryClickListener
    // handles taps.
    builder.setSingleChoiceItems(entries, this.getIndex(), new EntryClickListener(this));
    builder.setMessage(null);
  }

  @Override
  protected Object getDefaultValue() {
    return 0;
  }

  @Override
  protected void initAttributes(AttributeSet attrs, int defStyle) {
    // Starts from the empty default so entries is set even when the attribute is absent.
    // entriesChanged is cleared here, before setEntries may set it again.
    entries = defaultEntries;
    entriesChanged = false;

    // list items
    TypedArray ta = StyleUtils.obtainSingleAttribute(this.getContext(), attrs, android.R.attr.entries);
    if (ta != null) {
      if (ta.hasValue(0)) {
        this.setEntries(ta.getResourceId(0, 0));
      }
      ta.recycle();
    }
    // default
    ta = StyleUtils.obtainSingleAttribute(this.getContext(), attrs, android.R.attr.defaultValue);
    if (ta != null) {
      if (ta.hasValue(0)) {
        // Read as an integer index with 0 as the fallback, and stored through setValueDontListen.
        this.setValueDontListen(ta.getInt(0, 0));
      }
      ta.recycle();
    }
  }

  @Override
  protected boolean shouldPersist() {
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only an exact class match is unwrapped; null or any other state type is passed to the
    // superclass unchanged.
    if ((state != null) && state.getClass().equals(ListSavedState.class)) {
      final ListSavedState myState = (ListSavedState) state;
      super.onRestoreInstanceState(myState.getSuperState());
      this.setIndex(myState.index);
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    final ListSavedState myState = new ListSavedState(superState);
    myState.index = this.getIndex();
    return myState;
  }

  public int getInt() {
    return getIndex();
  }

  public void setInt(int value) {
    setIndex(value);
  }
}
