package tiny.lib.ui.preference.meta;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import tiny.lib.misc.app.ViewTags;
import tiny.lib.ui.LibraryIds;

/**
 * Caches the title, summary and radio views for one row.
 */
class MetaListDescPreference$EntryItemRenderer$ViewHolder extends ViewTags {

  final MetaListDescPreference$EntryItemRenderer renderer;
  TextView title;
  TextView summary;
  RadioButton radio;

  public MetaListDescPreference$EntryItemRenderer$ViewHolder(MetaListDescPreference$EntryItemRenderer renderer, View view) {
    super(view);
    this.renderer = renderer;
    this.title = (TextView) findView(android.R.id.text1);
    this.summary = (TextView) findView(android.R.id.text2);
    // The list_item_2_single_choice layout must contain LibraryIds.radio.
    this.radio = (RadioButton) findView(LibraryIds.radio);
  }
}
