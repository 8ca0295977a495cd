/*
 * Hard-coded integer ids for custom theme and view attributes, grouped as action bar and action
 * screen styles, shared backgrounds and dividers, preference widget values, sticky list header
 * flags, and switch parts. As compile-time constants they match the app's generated attribute ids
 * only while those ids keep these exact values; any change to the declared attributes that shifts
 * them leaves these fields pointing at other attributes.
 */
package tiny.lib.ui;

public final class AttrIds {

    /**
     * Ids rise in declaration order, with gaps such as between actionScreenStyle and
     * defaultBackgroundPressed.
     */
    public final static int actionBarBackButtonStyle = 0x7f010000;
    public final static int actionBarButtonBarStyle = 0x7f010001;
    public final static int actionBarButtonStyle = 0x7f010002;
    public final static int actionBarContainerStyle = 0x7f010003;
    public final static int actionBarIconTextStyle = 0x7f010004;
    public final static int actionBarPopupMenuButtonStyle = 0x7f010005;
    public final static int actionBarPopupMenuStyle = 0x7f010006;
    public final static int actionBarProgressBarStyle = 0x7f010007;
    public final static int actionBarProgressItemStyle = 0x7f010008;
    public final static int actionBarRulerStyle = 0x7f010009;
    public final static int actionBarSeparatorStyle = 0x7f01000a;
    public final static int actionBarStyle = 0x7f01000b;
    public final static int actionBarSwitchStyle = 0x7f01000c;
    public final static int actionBarTabBarStyle = 0x7f01000d;
    public final static int actionBarTabButtonStyle = 0x7f01000e;
    public final static int actionBarTitleBarIconContainerStyle = 0x7f01000f;
    public final static int actionBarTitleBarIconStyle = 0x7f010010;
    public final static int actionBarTitleBarSpinnerStyle = 0x7f010011;
    public final static int actionBarTitleBarSpinnerSubTextStyle = 0x7f010012;
    public final static int actionBarTitleBarSpinnerTextStyle = 0x7f010013;
    public final static int actionBarTitleBarStyle = 0x7f010014;
    public final static int actionBarTitleBarSubTextStyle = 0x7f010015;
    public final static int actionBarTitleBarTextStyle = 0x7f010016;
    public final static int actionScreenRowColumnItemStyle = 0x7f010017;
    public final static int actionScreenRowColumnStyle = 0x7f010018;
    public final static int actionScreenRowStyle = 0x7f010019;
    public final static int actionScreenStyle = 0x7f01001a;
    public final static int defaultBackgroundPressed = 0x7f01001c;
    public final static int defaultSelectorBackground = 0x7f01001d;
    public final static int defaultSelectorBackgroundTransparent = 0x7f01001e;
    public final static int dividerHorizontal = 0x7f01001f;
    public final static int dividerVertical = 0x7f010020;
    public final static int metaPrefSettingsIcon = 0x7f010026;
    public final static int switchStyle = 0x7f010032;

    /**
     * Declaration order differs from value order here: min_value holds the smaller id but is
     * declared after max_value.
     */
    public final static int default_value = 0x7f010035;
    public final static int max_value = 0x7f010037;
    public final static int min_value = 0x7f010036;
    public final static int widget_prefix = 0x7f010038;
    public final static int widget_suffix = 0x7f010039;

    // stickies
    public final static int hasStickyHeaders = 0x7f01003a;
    public final static int isDrawingListUnderStickyHeader = 0x7f01003b;

    // switch
    public final static int sw_thumb = 0x7f01003c;
    /**
     * Switch ids run consecutively from sw_thumb to sw_switchPadding, so each value is sw_thumb
     * plus its offset in this group.
     */
    public final static int sw_track = 0x7f01003d;
    public final static int sw_textOn = 0x7f01003e;
    public final static int sw_textOff = 0x7f01003f;
    public final static int sw_thumbTextPadding = 0x7f010040;
    public final static int sw_switchMinWidth = 0x7f010041;
    public final static int sw_switchPadding = 0x7f010042;
}
