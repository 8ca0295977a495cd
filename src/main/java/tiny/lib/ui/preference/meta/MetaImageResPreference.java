/*
 * A preference whose value is a drawable path string, resolved to a resource id through
 * ResourceUtils.getResourceIdByPath for both its widget image and the picker rows. android:entries
 * supplies the selectable paths, and android:entryValues supplies captions matched to them by
 * position. buildDialog records the current value in originalValue, builds one ImageItem per
 * entry, and shows the items through ImageResRenderer. That renderer's bindView calls
 * notifyItemBound, so each listener in the set sees each bound row. After a positive close,
 * onDialogClosed calls changeValue with originalValue when it is not the same object as the
 * current value.
 */
package tiny.lib.ui.preference.meta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.contract.StringHolder;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.ResourceUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.widget.StyleUtils;

public class MetaImageResPreference extends ValuePreference implements StringHolder {

  /**
   * Created in initAttributes. notifyItemBound iterates this set, so it must exist before any row
   * is bound.
   */
  private Set<ImageItemBindListener> listeners;
  private View widgetView;
  private ImageView widgetImage;
  /**
   * Package-visible value captured when the dialog is built. A positive close hands it to
   * changeValue if it is not the same object as the current value.
   */
  String originalValue;
  ArrayList<String> entries;
  /**
   * Captions by position. The list may be shorter than entries, and items past its end get no
   * description.
   */
  private ArrayList<String> descriptions;

  public MetaImageResPreference(Context context) {
    super(context);
  }

  @Override
  protected void initAttributes(AttributeSet attrs, int defStyle) {
    super.initAttributes(attrs, defStyle);
    this.listeners = new HashSet<ImageItemBindListener>();

    TypedArray ta = StyleUtils.obtainSingleAttribute(this.getContext(), attrs, android.R.attr.entries);
    if (ta != null) {
      if (ta.hasValue(0)) {
        // The resource id comes from the attribute; an id of 0 leaves entries as an empty list.
        this.setEntries(ta.getResourceId(0, 0));
      }
      ta.recycle();
    }
    super.initAttributes(attrs, defStyle);
    // decrs list
    ta = StyleUtils.obtainSingleAttribute(this.getContext(), attrs, android.R.attr.entryValues);
    if (ta != null) {
      if (ta.hasValue(0)) {
        this.setDescriptions(ta.getResourceId(0, 0));
      }
      ta.recycle();
    }
  }


  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if ((state != null) && state.getClass().equals(ImageResSavedState.class)) {
      ImageResSavedState myState = (ImageResSavedState) state;
      super.onRestoreInstanceState(myState.getSuperState());
      this.setImage(myState.image);
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();

    ImageResSavedState myState = new ImageResSavedState(superState);
    myState.image = this.getImage();
    return myState;
  }


  public String getString() {
    return this.getImage();
  }

  public void setString(String value) {
    this.setImage(value);
  }

  private void setDescriptions(int descResId) {
    descriptions = new ArrayList<String>();
    if (descResId != 0) {
      // The fixed-size list from Arrays.asList is copied into a resizable ArrayList.
      descriptions = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(descResId)));
    } else
      this.descriptions = new ArrayList<String>();
  }

  private void setEntries(int valueResId) {
    entries = new ArrayList<String>();
    if (valueResId != 0) {
      entries = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(valueResId)));
    } else
      this.entries = new ArrayList<String>();
  }

  @Override
  protected Object getDefaultValue() {
    return null;
  }

  public int getImageResId() {
    return ResourceUtils.getResourceIdByPath(this.getContext(), (String) getValue());
  }

  public int getIndex() {
    // Returns -1 when entries holds no element equal to the current value.
    return entries.indexOf(getValue());
  }

  public void setIndex(int idx) {
    // Throws IndexOutOfBoundsException for an index outside entries.
    this.setValue(entries.get(idx));
  }

  public String getImage() {
    return (String) getValue();
  }

  public void setImage(String drawableName) {
    this.setValue(drawableName);
  }

  @Override
  protected void unbindWidget(View widget) {
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (positiveResult && (originalValue != getValue())) {
      this.changeValue(originalValue);
    }
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    // Captured before the list is shown, so the close handler has the value from before the dialog
    // to compare against.
    originalValue = (String) getValue();
    final ArrayList<ImageItem> arrList = new ArrayList<ImageItem>();

    final int descrCount = descriptions != null ? descriptions.size() : 0;
    for (int i = 0, size = entries.size(); i < size; i++) {
      final ImageItem item = new ImageItem(this, entries.get(i));
      // descrCount covers a shorter or missing description list; items past it keep whatever
      // description ImageItem starts with.
      if (descrCount > i) {
        item.description = descriptions.get(i);
      }

      arrList.add(item);
    }
    final ImageResRenderer renderer = new ImageResRenderer(this);
    // Uses one view type for every row; the renderer both inflates and binds the rows.
    final ExArrayAdapter<ImageItem> adp = new ExArrayAdapter<ImageItem>(this.getContext(), arrList, 1, renderer);

    builder.setAdapter(adp, new ImageItemClickListener(this));
    // Null texts leave the dialog with no positive or negative button and no message, so the item
    // list is its only content. A tap on an item goes to ImageItemClickListener.
    builder.setNegativeButton(null, null);
    builder.setPositiveButton(null, null);
    builder.setNegativeButton(null, null);
    builder.setMessage(null);
  }

  final void notifyItemBound(ItemAdapter<ImageItem> adapter, ImageItem item, int position, View convertView,
      ImageResRenderer.ViewHolder holder) {
    for (final ImageItemBindListener l : listeners)
      l.onItemBound(adapter, item, position, convertView, holder);
  }

  @Override
  protected View createWidgetView() {
    // Inflated anew on each call with no parent, so widgetImage always refers to the image in the
    // most recently inflated widget.
    widgetView = this.getLayoutInflater().inflate(LayoutIds.meta_image_widget, null, false);
    widgetImage = (ImageView) widgetView.findViewById(LibraryIds.meta_widget_image);
    return widgetView;
  }

  @Override
  protected View createWidgetView(Context context) {
    return null;
  }

  @Override
  protected void bindWidget(View widget) {
    super.bindWidget(widget);
    final String imageName = (String) getValue();
    // An empty or null name leaves whatever image the widget already shows.
    if (!StringUtils.isEmpty(imageName)) {
      widgetImage.setImageDrawable(this.getResources().getDrawable(ResourceUtils.getResourceIdByPath(getContext(), imageName)));
    }
  }

  public static class ImageResRenderer extends AsyncLoader<ImageItem> {

    final MetaImageResPreference preference;

    public ImageResRenderer(MetaImageResPreference preference) {
      super();
      this.preference = preference;
    }

    @Override
    public View createView(ItemAdapter<ImageItem> adapter, ImageItem item, ViewGroup parent, int position) {
      final LayoutInflater inflater = adapter.getInflater(parent);
      final View view = inflater.inflate(LayoutIds.list_item_2_image, parent, false);
      ViewHolder h = new ViewHolder(this, view);
      return h.root;
    }

    @Override
    public void bindView(ItemAdapter<ImageItem> adapter, ImageItem item, int position, View convertView, int type, int layout) {
      // Expects the holder that createView built for this row.
      final ViewHolder h =
          (ViewHolder) ViewHolder.fromView(convertView);

      // image
      h.icon.setImageResource(ResourceUtils.getResourceIdByPath(preference.getContext(), item.imageName));

      // caption
      h.title.setText(item.description);

      // The second text line is hidden, so each row shows only the image and its caption.
      h.divider.setVisibility(View.GONE);

      // notify
      preference.notifyItemBound(adapter, item, position, convertView, h);
    }

    public static class ViewHolder extends ViewTags {

      final ImageResRenderer renderer;
      public TextView title;
      final View divider;
      public ImageView icon;

      public ViewHolder(ImageResRenderer renderer, View view) {
        super(view);
        this.renderer = renderer;
        this.title = (TextView) findView(android.R.id.text1);
        // text2 is looked up only so bindView can hide it.
        this.divider = findView(android.R.id.text2);
        this.icon = (ImageView) findView(LibraryIds.image);
      }
    }
  }
}
