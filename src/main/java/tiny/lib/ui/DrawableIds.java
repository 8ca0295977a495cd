/*
 * Re-exports drawable resource ids from the library's R class as constants. They cover tip
 * backgrounds for each arrow position (down, up and floating) and a frame shape with its disabled
 * form.
 */
package tiny.lib.ui;

/**
 * The library's drawables.
 */
public final class DrawableIds {
	public static final int bg_tip_down_center = R.drawable.bg_tip_down_center;
	public static final int bg_tip_down_left = R.drawable.bg_tip_down_left;
	public static final int bg_tip_down_right = R.drawable.bg_tip_down_right;
	public static final int bg_tip_floating = R.drawable.bg_tip_floating;
	public static final int bg_tip_up_center = R.drawable.bg_tip_up_center;
	public static final int bg_tip_up_left = R.drawable.bg_tip_up_left;
	public static final int bg_tip_up_right = R.drawable.bg_tip_up_right;
	public static final int frame_shape = R.drawable.frame_shape;
	public static final int frame_shape_disabled = R.drawable.frame_shape_disabled;
}
