/*
 * Gathers the view ids that the library's layouts declare, copying each R.id value under the same
 * name so callers can find views through one class. The ids are grouped by prefix: library_color_*
 * for the color picker's parts, library_widget_* for a preference row's widget area, and
 * dialog_button_* for the three dialog buttons.
 */
package tiny.lib.ui;

/**
 * View ids in the library's layouts.
 */
public final class LibraryIds {
	public static final int check = R.id.check;
	public static final int check_enable = R.id.check_enable;
	public static final int dialog_button_negative = R.id.dialog_button_negative;
	public static final int dialog_button_neutral = R.id.dialog_button_neutral;
	public static final int dialog_button_positive = R.id.dialog_button_positive;
	public static final int image = R.id.image;
	public static final int library_btn_reset = R.id.library_btn_reset;
	public static final int library_color_hex = R.id.library_color_hex;
	public static final int library_color_hsv_alpha = R.id.library_color_hsv_alpha;
	public static final int library_color_hsv_hue = R.id.library_color_hsv_hue;
	public static final int library_color_hsv_value = R.id.library_color_hsv_value;
	public static final int library_color_value = R.id.library_color_value;
	public static final int library_edit_value = R.id.library_edit_value;
	public static final int library_image_res = R.id.library_image_res;
	public static final int library_image_res_disable = R.id.library_image_res_disable;
	public static final int library_seek_value = R.id.library_seek_value;
	public static final int library_widget_frame_outer = R.id.library_widget_frame_outer;
	public static final int library_widget_prefix = R.id.library_widget_prefix;
	public static final int library_widget_suffix = R.id.library_widget_suffix;
	public static final int library_widget_value = R.id.library_widget_value;
	public static final int meta_widget_image = R.id.meta_widget_image;
	public static final int pref_custom_view = R.id.pref_custom_view;
	public static final int radio = R.id.radio;
	/**
	 * Each of these three seek bar ids has a text_ id with the same suffix below it, and a
	 * vibrate_type_label_ string in StringIds.
	 */
	public static final int seek_pause_length = R.id.seek_pause_length;
	public static final int seek_pulse_length = R.id.seek_pulse_length;
	public static final int seek_repeat_count = R.id.seek_repeat_count;
	public static final int seeks_group = R.id.seeks_group;
	public static final int text_pause_length = R.id.text_pause_length;
	public static final int text_pulse_length = R.id.text_pulse_length;
	public static final int text_repeat_count = R.id.text_repeat_count;
	public static final int tv_summary = R.id.tv_summary;
	public static final int tv_title = R.id.tv_title;
}
