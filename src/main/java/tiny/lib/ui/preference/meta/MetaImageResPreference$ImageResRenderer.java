package tiny.lib.ui.preference.meta;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.ui.LayoutIds;

/**
 * Draws each ImageItem as a row with its drawable and description in the picker dialog.
 */
public class MetaImageResPreference$ImageResRenderer extends AsyncLoader<ImageItem> {

  final MetaImageResPreference preference;

  public MetaImageResPreference$ImageResRenderer(MetaImageResPreference preference) {
    super();
    this.preference = preference;
  }

  @Override
  public View createView(ItemAdapter<ImageItem> adapter, ImageItem item, ViewGroup parent, int position) {
    final LayoutInflater inflater = adapter.getInflater(parent);
    final View view = inflater.inflate(LayoutIds.list_item_2_image, parent, false);
    MetaImageResPreference$ImageResRenderer$ViewHolder h = new MetaImageResPreference$ImageResRenderer$ViewHolder(this, view);
    // bindView gets this holder back from the view with fromView, so every row view must come from
    // createView.
    return h.root;
  }

  @Override
  public void bindView(ItemAdapter<ImageItem> adapter, ImageItem item, int position, View convertView, int type, int layout) {
    final MetaImageResPreference$ImageResRenderer$ViewHolder h =
        (MetaImageResPreference$ImageResRenderer$ViewHolder) MetaImageResPreference$ImageResRenderer$ViewHolder.fromView(convertView);

    // image
    h.icon.setImageResource(ResourceUtils.getResourceIdByPath(preference.getContext(), item.imageName));

    // caption
    h.title.setText(item.description);

    // The text2 view serves as a divider and is always hidden in these rows.
    h.divider.setVisibility(View.GONE);

    // notify
    preference.notifyItemBound(adapter, item, position, convertView, h);
  }
}
