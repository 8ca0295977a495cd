/*
 * A preference row that shows an image in its widget area and grays it out when disabled.
 * setImageRes stores a resource id and applies it at once if the row is already bound. onBindView
 * reapplies the image on every bind and sets the frame background and a disable overlay according
 * to the enabled state.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tiny.lib.ui.DrawableIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;

/**
 * Preference that shows an image resource in its widget area.
 */
public class ImagePreference extends Preference {
	
	private Drawable drawable;
	/**
	 * 0 means no resource, in which case onBindView falls back to drawable.
	 */
	private int imageRes;
	private ImageView imageView;
	
	public ImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}
	
	public ImagePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		setWidgetLayoutResource(LayoutIds.preference_image_widget);
	}
	
	/**
	 * Before the first bind only the id is stored. drawable is cleared, so the resource is what
	 * stays shown.
	 */
	public void setImageRes(int resId) {
		imageRes = resId;
		if (imageView != null) {
			drawable = null;
			imageView.setImageResource(imageRes);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// The view is kept so that setImageRes can change the image without a rebind.
		imageView = (ImageView) view.findViewById(LibraryIds.library_image_res);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (imageView != null) {
			FrameLayout widgetFrameOuter = (FrameLayout) view.findViewById(LibraryIds.library_widget_frame_outer);
			View imageView2Disable = view.findViewById(LibraryIds.library_image_res_disable);
			
			// A resource id takes precedence over drawable.
			if (imageRes != 0) {
				imageView.setImageResource(imageRes);
			} else if (drawable != null) {
				imageView.setImageDrawable(drawable);
			}
			
			// A disabled row gets the disabled frame, and the overlay view is made visible over
			// the image.
			if (isEnabled()) {
				widgetFrameOuter.setBackgroundResource(DrawableIds.frame_shape);
				imageView2Disable.setVisibility(View.GONE);
			} else {
				widgetFrameOuter.setBackgroundResource(DrawableIds.frame_shape_disabled);
				imageView2Disable.setVisibility(View.VISIBLE);
			}
		}
	}
}
