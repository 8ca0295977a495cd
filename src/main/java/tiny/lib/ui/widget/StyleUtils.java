/*
 * Reads view settings from a style attribute of the current theme and applies them to views.
 * createLayoutParams turns width, height and weight into LinearLayout parameters.
 * initLayoutFromStyle copies orientation, gravity, background, padding, clickability and
 * visibility onto a LinearLayout. Both fall back to defaults where the style sets nothing, log
 * errors rather than throw, and recycle each TypedArray they obtain. The obtain helpers fetch one
 * attribute per TypedArray, so its value sits at index 0.
 */
package tiny.lib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import tiny.lib.log.Logger;

public class StyleUtils {

	public static ViewGroup.LayoutParams createLayoutParams(final Context context, final int defStyleAttr) {
		final int[] attribs = {
				android.R.attr.layout_width,
				android.R.attr.layout_height,
				android.R.attr.layout_weight
		};

		ViewGroup.LayoutParams result;

		TypedArray a = null;
		try {
			a = context.obtainStyledAttributes(null, attribs, defStyleAttr, 0);

			// Indices follow the attribs array: 0 is width, 1 is height, 2 is weight. Without a
			// weight, the two-argument constructor leaves weight at zero. A missing width or
			// height becomes WRAP_CONTENT.
			if (a.hasValue(2)) {
				result = new LinearLayout.LayoutParams(a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT), a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT), a.getFloat(2, -1));
			} else {
				result = new LinearLayout.LayoutParams(a.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT), a.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
			// Any failure falls back to wrap-content in both directions.
			Logger.error("createLayoutParamsFromStyle()", e);

			result = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} finally {
			try {
				if (a != null) {
					a.recycle();
				}
			} catch (Exception ignored) {
			}
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void initLayoutFromStyle(final Context context, final int defStyleAttr, LinearLayout target) {
		TypedArray padding = null;
		TypedArray paddingLeft = null;
		TypedArray paddingTop = null;
		TypedArray paddingRight = null;
		TypedArray paddingBottom = null;
		TypedArray gravity = null;
		TypedArray orientation = null;
		TypedArray background = null;
		TypedArray visibility = null;
		TypedArray clickable = null;

		try {
			padding = obtainAttribute(context, android.R.attr.padding, defStyleAttr);
			paddingLeft = obtainAttribute(context, android.R.attr.paddingLeft, defStyleAttr);
			paddingTop = obtainAttribute(context, android.R.attr.paddingTop, defStyleAttr);
			paddingRight = obtainAttribute(context, android.R.attr.paddingRight, defStyleAttr);
			paddingBottom = obtainAttribute(context, android.R.attr.paddingBottom, defStyleAttr);
			gravity = obtainAttribute(context, android.R.attr.gravity, defStyleAttr);
			orientation = obtainAttribute(context, android.R.attr.orientation, defStyleAttr);
			background = obtainAttribute(context, android.R.attr.background, defStyleAttr);
			visibility = obtainAttribute(context, android.R.attr.visibility, defStyleAttr);
			clickable = obtainAttribute(context, android.R.attr.clickable, defStyleAttr);

			// Orientation defaults to 0, which is LinearLayout's horizontal value, and gravity
			// defaults to LEFT.
			target.setOrientation(orientation.getInt(0, 0));
			target.setGravity(gravity.getInt(0, Gravity.LEFT));

			if (background.hasValue(0)) {
				TypedValue value = new TypedValue();

				background.getValue(0, value);

				// A string value is a resource path and is loaded as a drawable; any other value
				// is read as a color, with 0 as its default.
				if (value.type == TypedValue.TYPE_STRING) {
					// setBackground exists only from Jelly Bean on, so older versions use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						target.setBackgroundDrawable(background.getDrawable(0));
					} else {
						target.setBackground(background.getDrawable(0));
					}
				} else {
					target.setBackgroundColor(background.getColor(0, 0));
				}
			}

			// The shared padding is applied first so the per-side values below can override it,
			// and each side falls back to the current padding. Example: padding 8 and paddingLeft
			// 4 give left 4, top 8, right 8, bottom 8.
			if (padding.hasValue(0)) {
				target.setPadding(
						padding.getDimensionPixelOffset(0, target.getPaddingLeft()),
						padding.getDimensionPixelOffset(0, target.getPaddingTop()),
						padding.getDimensionPixelOffset(0, target.getPaddingRight()),
						padding.getDimensionPixelOffset(0, target.getPaddingBottom())
				);
			}

			target.setPadding(
					paddingLeft.getDimensionPixelOffset(0, target.getPaddingLeft()),
					paddingTop.getDimensionPixelOffset(0, target.getPaddingTop()),
					paddingRight.getDimensionPixelOffset(0, target.getPaddingRight()),
					paddingBottom.getDimensionPixelOffset(0, target.getPaddingBottom())
			);

			// Clickability and visibility keep their current values when the style leaves them
			// unset.
			target.setClickable(clickable.getBoolean(0, target.isClickable()));
			target.setVisibility(visibility.getInt(0, target.getVisibility()));
		} catch (Exception e) {
			// Settings applied before the failure stay on the target.
			Logger.error("initLayoutFromStyle()", e);
		} finally {
			// Each recycle has its own try, so one failure cannot skip the rest.
			try {
				if (background != null) {
					background.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (gravity != null) {
					gravity.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (orientation != null) {
					orientation.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (padding != null) {
					padding.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (paddingBottom != null) {
					paddingBottom.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (paddingLeft != null) {
					paddingLeft.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (paddingRight != null) {
					paddingRight.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (paddingTop != null) {
					paddingTop.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (visibility != null) {
					visibility.recycle();
				}
			} catch (Exception ignored) {
			}
			try {
				if (clickable != null) {
					clickable.recycle();
				}
			} catch (Exception ignored) {
			}
		}

	}

	/**
	 * Reads from the given attribute set with no default style.
	 */
	public static TypedArray obtainSingleAttribute(Context context, AttributeSet attrs, int attributeId) {
		return context.obtainStyledAttributes(attrs, new int[]{attributeId});
	}

	public static TypedArray obtainAttribute(final Context context, final int attributeId, final int defStyleAttr) {
		return obtainAttributeWithTheme(context, attributeId, defStyleAttr, 0);
	}

	public static TypedArray obtainAttributeWithTheme(final Context context, final int attributeId, final int defStyleAttr, final int theme) {
		// The last argument is passed as the default style resource, which the framework uses only
		// when defStyleAttr is 0 or not set in the theme.
		return context.obtainStyledAttributes(null, new int[]{attributeId}, defStyleAttr, theme);
	}

}
