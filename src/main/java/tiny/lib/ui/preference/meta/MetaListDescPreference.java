package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.app.contract.Expirable;
import tiny.lib.ui.widget.StyleUtils;

/**
 * A list preference whose dialog rows show a description under each entry.
 */
public class MetaListDescPreference extends MetaListPreference implements Expirable {

  protected String[] descriptions;
  boolean showDescriptions;
  OnListItemClickListener listItemClickListener;
  private ExArrayAdapter<EntryItem> adapter;
  private MetaListDescPreference$EntryItemRenderer itemRenderer;

  public MetaListDescPreference(Context context) {
    super(context);
  }

  public MetaListDescPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MetaListDescPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnListItemClickListener(OnListItemClickListener listener) {
    this.listItemClickListener = listener;
  }

  @Override
  protected void initAttributes(AttributeSet attrs, int defStyle) {
    super.initAttributes(attrs, defStyle);
    // decrs list
    final TypedArray ta = StyleUtils.obtainSingleAttribute(this.getContext(), attrs, android.R.attr.entryValues);
    if (ta != null) {
      if (ta.hasValue(0)) {
        this.setEntriesDescription(ta.getResourceId(0, 0));
      }
      ta.recycle();
    }

    // The renderer reads this flag to show or hide the radio buttons, not the descriptions.
    showDescriptions = true;
  }


  /**
   * Sets the descriptions shown under the entries in the list. This will
   * be shown in subsequent dialogs.
   * 
   * @param entriesResId The descriptions array as a resource.
   */

  public void setEntriesDescription(int entriesResId) {
    if (entriesResId != 0) {
      setEntriesDescription(getResources().getStringArray(entriesResId));
    } else
      this.setEntriesDescription(MetaListPreference.defaultEntries);
  }

  /**
   * The descriptions shown under the entries in subsequent dialogs.
   * 
   * @param entries The descriptions.
   */
  public void setEntriesDescription(String[] entries) {
    if (entries != null)
      this.descriptions = entries;
    else
      this.setEntriesDescription(MetaListPreference.defaultEntries);
  }

  protected ExArrayAdapter<EntryItem> createAdapter(ItemRenderer<EntryItem> renderer) {
    // prepare data
    final ArrayList<EntryItem> arr = new ArrayList<EntryItem>();
    for (int i = 0; i < entries.length; i++) {
      // Missing descriptions become "", and the renderer hides the summary line for those rows.
      arr.add(new EntryItem(entries[i], (descriptions != null && descriptions.length > i) ? descriptions[i] : ""));
    }
    return new ExArrayAdapter<EntryItem>(this.getContext(), arr, 1, renderer);
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    // savedIndex is the snapshot that MetaListPreference.onDialogClosed compares against.
    savedIndex = this.getIndex();
    entriesChanged = false;

    // The renderer is built once and reused for later dialogs.
    final MetaListDescPreference$EntryItemRenderer renderer = itemRenderer != null ? itemRenderer : (itemRenderer = new MetaListDescPreference$EntryItemRenderer(this));
    this.adapter = this.createAdapter(renderer);

    // This custom adapter replaces the plain entries list used by the base buildDialog.
    builder.setSingleChoiceItems(adapter, this.getIndex(), new DescEntryClickListener(this));

    builder.setNegativeButton(null, null);
    builder.setPositiveButton(null, null);
    builder.setNegativeButton(null, null);
    builder.setMessage(null);
  }


  @Override
  protected void onDialogShown(AlertDialog dialog) {
    super.onDialogShown(dialog);
    final ListView listView = dialog.getListView();
    // The ListView keeps no checked state. Radios are checked by the renderer, which compares
    // against getIndex.
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
  }

  @Override
  public int getInt() {
    return getIndex();
  }

  @Override
  public void setInt(int value) {
    setIndex(value);
  }
}
