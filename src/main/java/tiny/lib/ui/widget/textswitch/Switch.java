/*
 * Builds the platform Switch, then overrides its drawables, texts and sizes from the library's own
 * attributes wherever a style or layout sets them.
 */
package tiny.lib.ui.widget.textswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import tiny.lib.ui.AttrIds;
import tiny.lib.ui.StyleableIds;

/**
 * The action bar's on/off switch: the platform Switch, styled by the sw_* attributes of
 * StyleableIds.Switch.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		// Without an explicit style, the theme's switchStyle attribute supplies the defaults.
		this(context, attrs, AttrIds.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Switch, defStyle, 0);
		// Each drawable and text is replaced only when its attribute is present, so unset ones
		// keep the platform's values.
		if (a.hasValue(StyleableIds.Switch_sw_thumb)) {
			setThumbDrawable(a.getDrawable(StyleableIds.Switch_sw_thumb));
		}
		if (a.hasValue(StyleableIds.Switch_sw_track)) {
			setTrackDrawable(a.getDrawable(StyleableIds.Switch_sw_track));
		}
		if (a.hasValue(StyleableIds.Switch_sw_textOn)) {
			setTextOn(a.getText(StyleableIds.Switch_sw_textOn));
		}
		if (a.hasValue(StyleableIds.Switch_sw_textOff)) {
			setTextOff(a.getText(StyleableIds.Switch_sw_textOff));
		}
		// The current value is the fallback, so a missing dimension leaves it unchanged.
		setThumbTextPadding(a.getDimensionPixelSize(StyleableIds.Switch_sw_thumbTextPadding, getThumbTextPadding()));
		setSwitchMinWidth(a.getDimensionPixelSize(StyleableIds.Switch_sw_switchMinWidth, getSwitchMinWidth()));
		setSwitchPadding(a.getDimensionPixelSize(StyleableIds.Switch_sw_switchPadding, getSwitchPadding()));
		// Recycled only after the last read from the TypedArray.
		a.recycle();
	}
}
