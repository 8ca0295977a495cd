/*
 * Gathers the layout resource ids of this package's R class under the same names, so other code
 * can name the library's layouts through one class. Each field holds the value of the R.layout
 * field it names, read when the class is initialized. Nothing here inflates or checks a layout.
 */
package tiny.lib.ui;

/**
 * The library's layouts (aapt's R, written for this package by --extra-packages).
 */
public final class LayoutIds {
	public static final int action_bar_switch = R.layout.action_bar_switch;
	public static final int base_meta_pref = R.layout.base_meta_pref;
	public static final int list_item_2_image = R.layout.list_item_2_image;
	public static final int list_item_2_multi_choice = R.layout.list_item_2_multi_choice;
	public static final int list_item_2_single_choice = R.layout.list_item_2_single_choice;
	public static final int meta_image_widget = R.layout.meta_image_widget;
	public static final int meta_list_preference_widget = R.layout.meta_list_preference_widget;
	public static final int meta_separator_horizontal = R.layout.meta_separator_horizontal;
	/**
	 * The color picker and slider preferences each have a dialog layout and a row widget layout,
	 * paired by name.
	 */
	public static final int preference_color_picker_dialog = R.layout.preference_color_picker_dialog;
	public static final int preference_color_picker_widget = R.layout.preference_color_picker_widget;
	public static final int preference_image_widget = R.layout.preference_image_widget;
	public static final int preference_slider_dialog = R.layout.preference_slider_dialog;
	public static final int preference_slider_widget = R.layout.preference_slider_widget;
	public static final int vibratetype_settings = R.layout.vibratetype_settings;
}
