/*
 * Holds a flat table of named int constants, one per style, that other code can use by name
 * instead of repeating the raw numbers. Nothing is computed. Every field is a compile-time
 * constant, so code that reads one gets the value copied in when that code is compiled. Names
 * share a prefix hierarchy joined by underscores, with variant suffixes such as Dark, Light and
 * Black. The values do not follow declaration order or a fixed offset between a base name and its
 * variants. Treat each value as an opaque key: pass it along, but never add to it, order by it or
 * derive it from a neighbour.
 */
package tiny.lib.ui;

/**
 * The annotation keeps the compiler or IDE from flagging fields that nothing reads, so entries
 * without a reader can stay in the table. Since each use is inlined into the caller, a search for
 * references is the only way to learn whether a field can go.
 */
@SuppressWarnings("unused")
public final class StyleIds
{
	/**
	 * Each field here is static final with a literal initializer, so Java copies the number into
	 * every class that uses it at compile time. Changing a value therefore needs all callers to be
	 * recompiled, because a class built against the old value keeps using it. The same property
	 * lets these names serve as case labels in a switch.
	 */
	public static final int Tiny = 2131296310;
	public static final int Tiny_Internal = 2131296311;
	public static final int Tiny_Internal_Compat = 2131296312;
	/**
	 * Numeric order and name order disagree from the start. This theme entry is 2131296314, yet
	 * the TextAppearance entries that follow begin at 2131296256. The theme's Black and Light
	 * variants below run from 2131296268 to 2131296281. Code that sorts, ranges over or subtracts
	 * these values would give wrong results.
	 */
	public static final int Tiny_Internal_Compat_Theme = 2131296314;
	public static final int Tiny_Internal_Compat_TextAppearance = 2131296256;
	public static final int Tiny_Internal_Compat_TextAppearance_Large = 2131296258;
	public static final int Tiny_Internal_Compat_TextAppearance_Small = 2131296262;
	/**
	 * Here an Inverse variant sits right above its base: Inverse is 2131296257, one above
	 * TextAppearance at 2131296256, and Large and Large_Inverse are 2131296258 and 2131296259.
	 * That adjacency is a fact of this table, not a rule the code keeps, so look up each name
	 * instead of adding one.
	 */
	public static final int Tiny_Internal_Compat_TextAppearance_Inverse = 2131296257;
	public static final int Tiny_Internal_Compat_TextAppearance_Large_Inverse = 2131296259;
	public static final int Tiny_Internal_Compat_TextAppearance_Medium = 2131296260;
	public static final int Tiny_Internal_Compat_TextAppearance_Medium_Inverse = 2131296261;
	public static final int Tiny_Internal_Compat_TextAppearance_Small_Inverse = 2131296263;
	public static final int Tiny_Internal_Compat_TextAppearance_Widget_EditText = 2131296266;
	public static final int Tiny_Internal_Compat_TextAppearance_Widget_Button = 2131296265;
	public static final int Tiny_Internal_Compat_TextAppearance_Widget = 2131296264;
	/**
	 * This EditText_Light entry is 2131296313, far from the Widget_EditText entry at 2131296266.
	 * It falls between Tiny_Internal_Compat at 2131296312 and Tiny_Internal_Compat_Theme at
	 * 2131296314, so a variant's value is not its base plus a fixed step.
	 */
	public static final int Tiny_Internal_Compat_TextAppearance_Widget_EditText_Light = 2131296313;
	public static final int Tiny_Internal_Compat_TextAppearance_Widget_TextView = 2131296267;
	/**
	 * The Black and Light theme variants from here on take 2131296268 through 2131296281, one
	 * value per line for fourteen lines. Inside this run, source order and numeric order happen to
	 * agree.
	 */
	public static final int Tiny_Internal_Compat_Theme_Black = 2131296268;
	public static final int Tiny_Internal_Compat_Theme_Black_Dialog = 2131296269;
	public static final int Tiny_Internal_Compat_Theme_Black_Dialog_NoActionBar = 2131296270;
	public static final int Tiny_Internal_Compat_Theme_Black_FullScreen = 2131296271;
	public static final int Tiny_Internal_Compat_Theme_Black_NoDisplay = 2131296272;
	public static final int Tiny_Internal_Compat_Theme_Black_Translucent = 2131296273;
	public static final int Tiny_Internal_Compat_Theme_Black_Wallpaper = 2131296274;
	public static final int Tiny_Internal_Compat_Theme_Light = 2131296275;
	public static final int Tiny_Internal_Compat_Theme_Light_Dialog = 2131296276;
	public static final int Tiny_Internal_Compat_Theme_Light_Dialog_NoActionBar = 2131296277;
	public static final int Tiny_Internal_Compat_Theme_Light_FullScreen = 2131296278;
	public static final int Tiny_Internal_Compat_Theme_Light_NoDisplay = 2131296279;
	public static final int Tiny_Internal_Compat_Theme_Light_Translucent = 2131296280;
	public static final int Tiny_Internal_Compat_Theme_Light_Wallpaper = 2131296281;
	public static final int Tiny_Internal_Compat_Widget = 2131296315;
	public static final int Tiny_Internal_Compat_Widget_Button = 2131296282;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Horizontal = 2131296283;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Large = 2131296286;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Small = 2131296289;
	/**
	 * Button is 2131296282, but Button_Dark and Button_Light are 2131296322 and 2131296323. So
	 * this Dark and Light pair cannot be reached from its base by an offset. Compare the
	 * ProgressBar lines, where Horizontal, Horizontal_Dark and Horizontal_Light are 2131296283,
	 * 2131296284 and 2131296285.
	 */
	public static final int Tiny_Internal_Compat_Widget_Button_Dark = 2131296322;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Horizontal_Dark = 2131296284;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Large_Dark = 2131296287;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Small_Dark = 2131296290;
	public static final int Tiny_Internal_Compat_Widget_Button_Light = 2131296323;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Horizontal_Light = 2131296285;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Large_Light = 2131296288;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar_Small_Light = 2131296291;
	/**
	 * From here, each widget family is declared as base, then Dark, then Light, in three passes.
	 * For Spinner the values are 2131296355, 2131296356 and 2131296357, a step of one. That holds
	 * for several families but not all, as RatingBar below shows.
	 */
	public static final int Tiny_Internal_Compat_Widget_AutoCompleteTextView = 2131296319;
	public static final int Tiny_Internal_Compat_Widget_CheckBox = 2131296327;
	public static final int Tiny_Internal_Compat_Widget_DropDownItem = 2131296330;
	public static final int Tiny_Internal_Compat_Widget_EditText = 2131296333;
	public static final int Tiny_Internal_Compat_Widget_ListView = 2131296336;
	public static final int Tiny_Internal_Compat_Widget_Radio = 2131296340;
	public static final int Tiny_Internal_Compat_Widget_Spinner = 2131296355;
	public static final int Tiny_Internal_Compat_Widget_TextView = 2131296361;
	public static final int Tiny_Internal_Compat_Widget_AutoCompleteTextView_Dark = 2131296320;
	public static final int Tiny_Internal_Compat_Widget_CheckBox_Dark = 2131296328;
	public static final int Tiny_Internal_Compat_Widget_DropDownItem_Dark = 2131296331;
	public static final int Tiny_Internal_Compat_Widget_EditText_Dark = 2131296334;
	public static final int Tiny_Internal_Compat_Widget_ListView_Dark = 2131296337;
	public static final int Tiny_Internal_Compat_Widget_Radio_Dark = 2131296341;
	public static final int Tiny_Internal_Compat_Widget_Spinner_Dark = 2131296356;
	public static final int Tiny_Internal_Compat_Widget_TextView_Dark = 2131296362;
	public static final int Tiny_Internal_Compat_Widget_AutoCompleteTextView_Light = 2131296321;
	public static final int Tiny_Internal_Compat_Widget_CheckBox_Light = 2131296329;
	public static final int Tiny_Internal_Compat_Widget_DropDownItem_Light = 2131296332;
	public static final int Tiny_Internal_Compat_Widget_EditText_Light = 2131296335;
	public static final int Tiny_Internal_Compat_Widget_ListView_Light = 2131296338;
	public static final int Tiny_Internal_Compat_Widget_Radio_Light = 2131296342;
	public static final int Tiny_Internal_Compat_Widget_Spinner_Light = 2131296357;
	public static final int Tiny_Internal_Compat_Widget_TextView_Light = 2131296363;
	public static final int Tiny_Internal_Compat_Widget_AlertDialog = 2131296316;
	public static final int Tiny_Internal_Compat_Widget_AlertDialog_Dark = 2131296317;
	public static final int Tiny_Internal_Compat_Widget_AlertDialog_Light = 2131296318;
	public static final int Tiny_Internal_Compat_Widget_ProgressBar = 2131296339;
	public static final int Tiny_Internal_Compat_Widget_SpinnerItem = 2131296358;
	public static final int Tiny_Internal_Compat_Widget_RatingBar = 2131296343;
	public static final int Tiny_Internal_Compat_Widget_SpinnerItem_Dark = 2131296359;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Dark = 2131296344;
	public static final int Tiny_Internal_Compat_Widget_SpinnerItem_Light = 2131296360;
	/**
	 * RatingBar_Light is 2131296348, not base 2131296343 plus two. Base plus two is 2131296345,
	 * which is RatingBar_Indicator, and the Indicator's Dark and Light variants take 2131296346
	 * and 2131296347. So a lookup that found a Light variant by arithmetic would return the
	 * Indicator style here.
	 */
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Light = 2131296348;
	public static final int Tiny_Internal_Compat_Widget_TextView_ListSeparator = 2131296364;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Indicator = 2131296345;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Small = 2131296349;
	public static final int Tiny_Internal_Compat_Widget_SeekBar = 2131296352;
	public static final int Tiny_Internal_Compat_Widget_TextView_ListSeparator_Dark = 2131296365;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Indicator_Dark = 2131296346;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Small_Dark = 2131296350;
	public static final int Tiny_Internal_Compat_Widget_SeekBar_Dark = 2131296353;
	public static final int Tiny_Internal_Compat_Widget_TextView_ListSeparator_Light = 2131296366;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Indicator_Light = 2131296347;
	public static final int Tiny_Internal_Compat_Widget_RatingBar_Small_Light = 2131296351;
	public static final int Tiny_Internal_Compat_Widget_SeekBar_Light = 2131296354;
	/**
	 * The Switch entries use the Tiny_Ui prefix and hold the highest values in the table,
	 * 2131296497 to 2131296499, though they are declared among the compat widgets. Where a line
	 * sits in the source says nothing about its value.
	 */
	public static final int Tiny_Ui_Widget_Switch = 2131296497;
	public static final int Tiny_Ui_Widget_Switch_Dark = 2131296498;
	public static final int Tiny_Ui_Widget_Switch_Light = 2131296499;
	/**
	 * Toggle and its two variants fill 2131296324 to 2131296326, right after Button_Light at
	 * 2131296323. So the Button variants and their Toggle children are adjacent by value, even
	 * though they are declared far apart.
	 */
	public static final int Tiny_Internal_Compat_Widget_Button_Toggle = 2131296324;
	public static final int Tiny_Internal_Compat_Widget_Button_Toggle_Dark = 2131296325;
	public static final int Tiny_Internal_Compat_Widget_Button_Toggle_Light = 2131296326;
	/**
	 * Misc entries do not follow declaration order. Misc is 2131296367 and Misc_Dialog is
	 * 2131296370. AlertDialog, AlertDialogTitleText, TextAppearance_ToolTip and
	 * TextAppearanceColorText fill 2131296368, 2131296369, 2131296371 and 2131296372.
	 * Tiny_Internal_Widget closes the run at 2131296373.
	 */
	public static final int Tiny_Internal_Misc = 2131296367;
	public static final int Tiny_Internal_Misc_Dialog = 2131296370;
	public static final int Tiny_Internal_Misc_AlertDialog = 2131296368;
	public static final int Tiny_Internal_Widget = 2131296373;
	public static final int Tiny_Internal_Misc_AlertDialogTitleText = 2131296369;
	public static final int Tiny_Internal_Misc_TextAppearanceColorText = 2131296372;
	public static final int Tiny_Internal_Misc_TextAppearance_ToolTip = 2131296371;
	/**
	 * From Tiny_Ui at 2131296374 through Tiny_Ui_Widget at 2131296413, values rise by exactly one
	 * per line, forty lines for forty values. Most theme groups, such as FullScreen, list base,
	 * Black and Light, then TitleBar with its own Black and Light. Dialog adds NoActionBar entries
	 * after Black and Light.
	 */
	public static final int Tiny_Ui = 2131296374;
	public static final int Tiny_Ui_Theme = 2131296375;
	public static final int Tiny_Ui_Theme_Black = 2131296376;
	public static final int Tiny_Ui_Theme_Dialog = 2131296377;
	public static final int Tiny_Ui_Theme_Dialog_Black = 2131296378;
	public static final int Tiny_Ui_Theme_Dialog_Black_NoActionBar = 2131296379;
	public static final int Tiny_Ui_Theme_Dialog_Light = 2131296380;
	public static final int Tiny_Ui_Theme_Dialog_Light_NoActionBar = 2131296381;
	public static final int Tiny_Ui_Theme_Dialog_TitleBar = 2131296382;
	public static final int Tiny_Ui_Theme_Dialog_TitleBar_Black = 2131296383;
	public static final int Tiny_Ui_Theme_Dialog_TitleBar_Light = 2131296384;
	public static final int Tiny_Ui_Theme_FullScreen = 2131296385;
	public static final int Tiny_Ui_Theme_FullScreen_Black = 2131296386;
	public static final int Tiny_Ui_Theme_FullScreen_Light = 2131296387;
	public static final int Tiny_Ui_Theme_FullScreen_TitleBar = 2131296388;
	public static final int Tiny_Ui_Theme_FullScreen_TitleBar_Black = 2131296389;
	public static final int Tiny_Ui_Theme_FullScreen_TitleBar_Light = 2131296390;
	public static final int Tiny_Ui_Theme_Light = 2131296391;
	public static final int Tiny_Ui_Theme_NoDisplay = 2131296392;
	public static final int Tiny_Ui_Theme_NoDisplay_Black = 2131296393;
	public static final int Tiny_Ui_Theme_NoDisplay_Light = 2131296394;
	public static final int Tiny_Ui_Theme_NoDisplay_TitleBar = 2131296395;
	public static final int Tiny_Ui_Theme_NoDisplay_TitleBar_Black = 2131296396;
	public static final int Tiny_Ui_Theme_NoDisplay_TitleBar_Light = 2131296397;
	public static final int Tiny_Ui_Theme_TitleBar = 2131296398;
	public static final int Tiny_Ui_Theme_TitleBar_Black = 2131296399;
	public static final int Tiny_Ui_Theme_TitleBar_Light = 2131296400;
	public static final int Tiny_Ui_Theme_Translucent = 2131296401;
	public static final int Tiny_Ui_Theme_Translucent_Black = 2131296402;
	public static final int Tiny_Ui_Theme_Translucent_Light = 2131296403;
	public static final int Tiny_Ui_Theme_Translucent_TitleBar = 2131296404;
	public static final int Tiny_Ui_Theme_Translucent_TitleBar_Black = 2131296405;
	public static final int Tiny_Ui_Theme_Translucent_TitleBar_Light = 2131296406;
	public static final int Tiny_Ui_Theme_Wallpaper = 2131296407;
	public static final int Tiny_Ui_Theme_Wallpaper_Black = 2131296408;
	public static final int Tiny_Ui_Theme_Wallpaper_Light = 2131296409;
	public static final int Tiny_Ui_Theme_Wallpaper_TitleBar = 2131296410;
	public static final int Tiny_Ui_Theme_Wallpaper_TitleBar_Black = 2131296411;
	public static final int Tiny_Ui_Theme_Wallpaper_TitleBar_Light = 2131296412;
	public static final int Tiny_Ui_Widget = 2131296413;
	/**
	 * ActionScreen entries are interleaved with Divider lines in the source. By value,
	 * ActionScreen takes 2131296477 to 2131296488, ButtonBar sits at 2131296489, and Divider takes
	 * 2131296490 to 2131296496. So neighbouring lines give no hint of each other's values.
	 */
	public static final int Tiny_Ui_Widget_ActionScreen = 2131296477;
	public static final int Tiny_Ui_Widget_ButtonBar = 2131296489;
	public static final int Tiny_Ui_Widget_Divider = 2131296490;
	/**
	 * ActionBar entries run from 2131296414 to 2131296476 and, within this block, largely follow
	 * name order rather than source order. BackButton is 2131296415 and ActionBar_Black is
	 * 2131296418. ActionBar_Light is 2131296431, directly after IconText_Light at 2131296430.
	 */
	public static final int Tiny_Ui_Widget_ActionBar = 2131296414;
	public static final int Tiny_Ui_Widget_ActionScreen_Black = 2131296487;
	public static final int Tiny_Ui_Widget_Divider_Black = 2131296491;
	public static final int Tiny_Ui_Widget_ActionScreen_Light = 2131296488;
	public static final int Tiny_Ui_Widget_Divider_Black_Horizontal = 2131296492;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenColumn = 2131296478;
	public static final int Tiny_Ui_Widget_Divider_Black_Vertical = 2131296493;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenColumn_Black = 2131296479;
	public static final int Tiny_Ui_Widget_Divider_Light = 2131296494;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenColumn_Light = 2131296480;
	public static final int Tiny_Ui_Widget_Divider_Light_Horizontal = 2131296495;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenItem = 2131296481;
	public static final int Tiny_Ui_Widget_Divider_Light_Vertical = 2131296496;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenItem_Black = 2131296482;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenItem_Light = 2131296483;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenRow = 2131296484;
	public static final int Tiny_Ui_Widget_ActionBar_BackButton = 2131296415;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenRow_Black = 2131296485;
	public static final int Tiny_Ui_Widget_ActionBar_Black = 2131296418;
	public static final int Tiny_Ui_Widget_ActionScreen_ActionScreenRow_Light = 2131296486;
	public static final int Tiny_Ui_Widget_ActionBar_Light = 2131296431;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenu = 2131296432;
	public static final int Tiny_Ui_Widget_ActionBar_BackButton_Black = 2131296416;
	public static final int Tiny_Ui_Widget_ActionBar_Button = 2131296419;
	public static final int Tiny_Ui_Widget_ActionBar_BackButton_Light = 2131296417;
	public static final int Tiny_Ui_Widget_ActionBar_ButtonBar = 2131296422;
	public static final int Tiny_Ui_Widget_ActionBar_Button_Black = 2131296420;
	public static final int Tiny_Ui_Widget_ActionBar_Button_Light = 2131296421;
	public static final int Tiny_Ui_Widget_ActionBar_ButtonBar_Black = 2131296423;
	public static final int Tiny_Ui_Widget_ActionBar_ButtonBar_Light = 2131296424;
	public static final int Tiny_Ui_Widget_ActionBar_Container = 2131296425;
	public static final int Tiny_Ui_Widget_ActionBar_Container_Black = 2131296426;
	public static final int Tiny_Ui_Widget_ActionBar_Container_Light = 2131296427;
	public static final int Tiny_Ui_Widget_ActionBar_IconText = 2131296428;
	public static final int Tiny_Ui_Widget_ActionBar_IconText_Black = 2131296429;
	public static final int Tiny_Ui_Widget_ActionBar_IconText_Light = 2131296430;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenu_Black = 2131296433;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenu_Light = 2131296434;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenuButton = 2131296435;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenuButton_Black = 2131296436;
	public static final int Tiny_Ui_Widget_ActionBar_PopupMenuButton_Light = 2131296437;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressBar = 2131296438;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressBar_Black = 2131296439;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressBar_Light = 2131296440;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressItem = 2131296441;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressItem_Black = 2131296442;
	public static final int Tiny_Ui_Widget_ActionBar_ProgressItem_Light = 2131296443;
	public static final int Tiny_Ui_Widget_ActionBar_Ruler = 2131296444;
	public static final int Tiny_Ui_Widget_ActionBar_Ruler_Black = 2131296445;
	public static final int Tiny_Ui_Widget_ActionBar_Ruler_Light = 2131296446;
	public static final int Tiny_Ui_Widget_ActionBar_Separator = 2131296447;
	public static final int Tiny_Ui_Widget_ActionBar_Separator_Black = 2131296448;
	public static final int Tiny_Ui_Widget_ActionBar_Separator_Light = 2131296449;
	public static final int Tiny_Ui_Widget_ActionBar_TabBar = 2131296450;
	public static final int Tiny_Ui_Widget_ActionBar_TabBar_Black = 2131296451;
	public static final int Tiny_Ui_Widget_ActionBar_TabBar_Light = 2131296452;
	public static final int Tiny_Ui_Widget_ActionBar_TabButton = 2131296453;
	public static final int Tiny_Ui_Widget_ActionBar_TabButton_Black = 2131296454;
	public static final int Tiny_Ui_Widget_ActionBar_TabButton_Light = 2131296455;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBar = 2131296456;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIcon = 2131296459;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIconFrame = 2131296462;
	/**
	 * TitleBarSpinner and its Black and Light variants are the exception inside the ActionBar
	 * block. They hold 2131296292 to 2131296294, in the low range shared with the compat entries,
	 * while TitleBarSpinnerSubText on the next line is 2131296465.
	 */
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinner = 2131296292;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerSubText = 2131296465;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerText = 2131296468;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerText_Black = 2131296469;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerText_Light = 2131296470;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinner_Black = 2131296293;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinner_Light = 2131296294;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSubText = 2131296471;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSubText_Black = 2131296472;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSubText_Light = 2131296473;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarText = 2131296474;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarText_Black = 2131296475;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarText_Light = 2131296476;
	/**
	 * TitleBar_Black and TitleBar_Light hold 2131296457 and 2131296458, right after TitleBar at
	 * 2131296456 by value. Yet they are declared after TitleBarText_Light at 2131296476. The lines
	 * that follow also list their Black and Light pairs out of numeric order.
	 */
	public static final int Tiny_Ui_Widget_ActionBar_TitleBar_Black = 2131296457;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBar_Light = 2131296458;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIcon_Black = 2131296460;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIcon_Light = 2131296461;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIconFrame_Black = 2131296463;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarIconFrame_Light = 2131296464;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerSubText_Black = 2131296466;
	public static final int Tiny_Ui_Widget_ActionBar_TitleBarSpinnerSubText_Light = 2131296467;
	/**
	 * The last pair, 2131296295 and 2131296296, comes right after TitleBarSpinner_Light at
	 * 2131296294 by value, so the final lines of the class carry some of its lowest numbers. Java
	 * accepts two fields with the same value. A new or edited entry must therefore be checked
	 * against the whole table, not just its neighbours.
	 */
	public static final int Tiny_Ui_Widget_DropDownItem_Black = 2131296295;
	public static final int Tiny_Ui_Widget_DropDownItem_Light = 2131296296;
}
