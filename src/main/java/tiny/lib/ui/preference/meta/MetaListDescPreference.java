/*
 * Extends the list preference so that each dialog row shows an entry, an optional description line
 * under it, and a radio button. Descriptions come from android:entryValues and are matched to
 * entries by position. buildDialog makes a fresh adapter from entries and descriptions while
 * reusing one EntryItemRenderer. onDialogShown turns off the ListView's own choice mode, so the
 * renderer's radio buttons, checked from getIndex, are the only selection marks.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.app.contract.Expirable;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.widget.StyleUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;

public class MetaListDescPreference extends MetaListPreference implements Expirable {

  /**
   * Parallel to entries by index. The array may be shorter, and positions without a description
   * show none.
   */
  protected String[] descriptions;
  /**
   * Set to true in initAttributes; it controls whether each row shows its radio button.
   */
  boolean showDescriptions;
  OnListItemClickListener listItemClickListener;
  private ExArrayAdapter<EntryItem> adapter;
  private EntryItemRenderer itemRenderer;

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
      // A resource id of 0 falls back to the shared empty default array.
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
    // Null is replaced by the empty default rather than stored, so this method never sets
    // descriptions to null.
    if (entries != null)
      this.descriptions = entries;
    else
      this.setEntriesDescription(MetaListPreference.defaultEntries);
  }

  protected ExArrayAdapter<EntryItem> createAdapter(ItemRenderer<EntryItem> renderer) {
    // prepare data
    final ArrayList<EntryItem> arr = new ArrayList<EntryItem>();
    for (int i = 0; i < entries.length; i++) {
      // Rows follow entries. With 3 entries and 1 description, rows 1 and 2 get an empty string,
      // which bindView hides; extra descriptions are ignored.
      arr.add(new EntryItem(entries[i], (descriptions != null && descriptions.length > i) ? descriptions[i] : ""));
    }
    return new ExArrayAdapter<EntryItem>(this.getContext(), arr, 1, renderer);
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    // savedIndex and entriesChanged are reset here the same way as in the superclass buildDialog,
    // which this override does not call.
    savedIndex = this.getIndex();
    entriesChanged = false;

    // The renderer is built once and kept across dialogs. Only the adapter is rebuilt, so changes
    // to entries appear in the next dialog.
    final EntryItemRenderer renderer = itemRenderer != null ? itemRenderer : (itemRenderer = new EntryItemRenderer(this));
    this.adapter = this.createAdapter(renderer);

    // getIndex is passed as the initially checked item.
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
    // With choice mode off, the ListView keeps no checked state of its own; bindView checks the
    // radio whose position equals getIndex.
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

  static class EntryItemRenderer extends AsyncLoader<EntryItem> {

    final MetaListDescPreference preference;

    EntryItemRenderer(MetaListDescPreference p) {
      super();
      this.preference = p;
    }

    @Override
    public View createView(ItemAdapter<EntryItem> adapter, EntryItem item, ViewGroup parent, int position) {
      final LayoutInflater inflater = adapter.getInflater(parent);
      final View view = inflater.inflate(LayoutIds.list_item_2_single_choice, parent, false);
      ViewHolder h = new ViewHolder(this, view);
      return h.root;
    }

    @Override
    public void bindView(ItemAdapter<EntryItem> adapter, EntryItem item, int position, View convertView, int type, int layout) {
      final ViewHolder h =
          (ViewHolder) ViewHolder.fromView(convertView);

      // text
      h.title.setText(item.title);

      // An empty or null description hides the second line, leaving only the title.
      h.summary.setVisibility(StringUtils.isNotEmpty(item.description) ? View.VISIBLE : View.GONE);
      h.summary.setText(item.description);

      // radio
      h.radio.setVisibility(preference.showDescriptions ? View.VISIBLE : View.GONE);
      // The checked state is read from the preference on every bind, not from the ListView.
      h.radio.setChecked(preference.getIndex() == position);
    }

    static class ViewHolder extends ViewTags {

      final EntryItemRenderer renderer;
      TextView title;
      TextView summary;
      RadioButton radio;

      public ViewHolder(EntryItemRenderer renderer, View view) {
        super(view);
        this.renderer = renderer;
        this.title = (TextView) findView(android.R.id.text1);
        this.summary = (TextView) findView(android.R.id.text2);
        this.radio = (RadioButton) findView(LibraryIds.radio);
      }
    }
  }
}
