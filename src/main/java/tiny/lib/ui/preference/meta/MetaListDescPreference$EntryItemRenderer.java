package tiny.lib.ui.preference.meta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;

/**
 * Draws an EntryItem as a title, an optional description and a radio button.
 */
class MetaListDescPreference$EntryItemRenderer extends AsyncLoader<EntryItem> {

  final MetaListDescPreference preference;

  MetaListDescPreference$EntryItemRenderer(MetaListDescPreference p) {
    super();
    this.preference = p;
  }

  @Override
  public View createView(ItemAdapter<EntryItem> adapter, EntryItem item, ViewGroup parent, int position) {
    final LayoutInflater inflater = adapter.getInflater(parent);
    final View view = inflater.inflate(LayoutIds.list_item_2_single_choice, parent, false);
    MetaListDescPreference$EntryItemRenderer$ViewHolder h = new MetaListDescPreference$EntryItemRenderer$ViewHolder(this, view);
    return h.root;
  }

  @Override
  public void bindView(ItemAdapter<EntryItem> adapter, EntryItem item, int position, View convertView, int type, int layout) {
    final MetaListDescPreference$EntryItemRenderer$ViewHolder h =
        (MetaListDescPreference$EntryItemRenderer$ViewHolder) MetaListDescPreference$EntryItemRenderer$ViewHolder.fromView(convertView);

    // text
    h.title.setText(item.title);

    // An empty description hides the second line so the title stands alone.
    h.summary.setVisibility(StringUtils.isNotEmpty(item.description) ? View.VISIBLE : View.GONE);
    h.summary.setText(item.description);

    // radio
    h.radio.setVisibility(((MetaListDescPreference) preference).showDescriptions ? View.VISIBLE : View.GONE);
    // The checked state comes from the stored index, not the ListView's choice state, because
    // onDialogShown disables it.
    h.radio.setChecked(preference.getIndex() == position);
  }
}
