package tiny.lib.ui.preference.meta;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tiny.lib.misc.app.ViewTags;
import tiny.lib.ui.LibraryIds;

/**
 * Caches a row's views. The text2 view is held as a divider, not as a second caption.
 */
public class MetaImageResPreference$ImageResRenderer$ViewHolder extends ViewTags {

  final MetaImageResPreference$ImageResRenderer renderer;
  public TextView title;
  final View divider;
  public ImageView icon;

  public MetaImageResPreference$ImageResRenderer$ViewHolder(MetaImageResPreference$ImageResRenderer renderer, View view) {
    super(view);
    this.renderer = renderer;
    this.title = (TextView) findView(android.R.id.text1);
    this.divider = findView(android.R.id.text2);
    // The list_item_2_image layout must contain LibraryIds.image, or icon is left without a view.
    this.icon = (ImageView) findView(LibraryIds.image);
  }
}
