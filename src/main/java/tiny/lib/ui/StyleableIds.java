/*
 * Holds the tables used for styled attribute lookups. Each int array lists the attribute ids for
 * one component, in a fixed order. Each constant named after an array is the position of one
 * attribute in that array, and so also its slot in the TypedArray that
 * Context.obtainStyledAttributes returns for it. SliderPreference passes its array in this way and
 * reads the slots with the SliderPreference_ indices. The indices must stay in step with the array
 * order: if an entry is inserted or moved without renumbering, reads return the wrong attribute.
 */
package tiny.lib.ui;

public final class StyleableIds {
	
	/**
	 * Indices into the two-entry MetaListPreference array below.
	 */
	public static final int MetaListPreference_android_entries = 0;
	public static final int MetaListPreference_android_entryValues = 1;
	
	/**
	 * Indices into the three-entry MetaPreference array.
	 */
	public static final int MetaPreference_android_title = 0;
	public static final int MetaPreference_android_summary = 1;
	public static final int MetaPreference_android_defaultValue = 2;
	
	/**
	 * MetaPreferenceGroup has a single entry, so 0 is its only valid index.
	 */
	public static final int MetaPreferenceGroup_android_title = 0;
	
	/**
	 * These are blank finals assigned in the static block below. Because of that they are not
	 * compile-time constants, so unlike the inline indices they cannot be used as switch case
	 * labels and are not inlined into callers.
	 */
	public static final int SliderPreference_default_value;
	public static final int SliderPreference_min_value;
	public static final int SliderPreference_max_value;
	public static final int SliderPreference_widget_prefix;
	public static final int SliderPreference_widget_suffix;
	
	/**
	 * Indices 0 through 18 cover all 19 entries of the StickyListHeadersListView array, in the
	 * same order.
	 */
	public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
	public static final int StickyListHeadersListView_android_padding = 1;
	public static final int StickyListHeadersListView_android_paddingLeft = 2;
	public static final int StickyListHeadersListView_android_paddingTop = 3;
	public static final int StickyListHeadersListView_android_paddingRight = 4;
	public static final int StickyListHeadersListView_android_paddingBottom = 5;
	public static final int StickyListHeadersListView_android_fadingEdgeLength = 6;
	public static final int StickyListHeadersListView_android_clipToPadding = 7;
	public static final int StickyListHeadersListView_android_listSelector = 8;
	public static final int StickyListHeadersListView_android_drawSelectorOnTop = 9;
	public static final int StickyListHeadersListView_android_scrollingCache = 10;
	public static final int StickyListHeadersListView_android_cacheColorHint = 11;
	public static final int StickyListHeadersListView_android_divider = 12;
	public static final int StickyListHeadersListView_android_dividerHeight = 13;
	public static final int StickyListHeadersListView_android_choiceMode = 14;
	public static final int StickyListHeadersListView_android_fastScrollEnabled = 15;
	public static final int StickyListHeadersListView_android_requiresFadingEdge = 16;
	public static final int StickyListHeadersListView_hasStickyHeaders = 17;
	public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 18;
	
	/**
	 * The index constants refer to the positions of the ids in these arrays, not to the id values.
	 */
	public static final int[] MetaListPreference = new int[] {
		16842930, 16843256
	};
	public static final int[] MetaPreference = new int[] {
		16843233, 16843241, 16843245
	};
	public static final int[] MetaPreferenceGroup = new int[] {
		16843233
	};
	public static final int[] SliderPreference = new int[] {
		2130772021, 2130772022, 2130772023,
		2130772024, 2130772025
	};
	public static final int[] StickyListHeadersListView = new int[] {
		16842879, 16842965, 16842966,
		16842967, 16842968, 16842969,
		16842976, 16842987, 16843003,
		16843004, 16843006, 16843009,
		16843049, 16843050, 16843051,
		16843302, 16843685, 2130772026,
		2130772027
	};
	/**
	 * This array has fifteen entries. Indices 0 to 7 are the inline Switch_android_ constants, and
	 * 8 to 14 are the Switch_sw_ constants set in the static block.
	 */
	public static final int[] Switch = new int[] {
		16842901, 16842902, 16842903,
		16842904, 16842905, 16842906,
		16842907, 16843692, 2130772028,
		2130772029, 2130772030, 2130772031,
		2130772032, 2130772033, 2130772034
	};
	
	public static final int Switch_android_textSize = 0x00000000;
	public static final int Switch_android_typeface = 0x00000001;
	public static final int Switch_android_textStyle = 0x00000002;
	public static final int Switch_android_textColor = 0x00000003;
	public static final int Switch_android_textColorHighlight = 0x00000004;
	public static final int Switch_android_textColorHint = 0x00000005;
	public static final int Switch_android_textColorLink = 0x00000006;
	public static final int Switch_android_fontFamily = 0x00000007;
	public static final int Switch_sw_thumb;
	public static final int Switch_sw_track;
	public static final int Switch_sw_textOn;
	public static final int Switch_sw_textOff;
	public static final int Switch_sw_thumbTextPadding;
	public static final int Switch_sw_switchMinWidth;
	public static final int Switch_sw_switchPadding;

	static {
		// Each value is the position of its attribute in SliderPreference or Switch; for example,
		// Switch_sw_thumb = 8 is the ninth Switch entry.
		SliderPreference_default_value = 0x00000000;
		SliderPreference_min_value = 0x00000001;
		SliderPreference_max_value = 0x00000002;
		SliderPreference_widget_prefix = 0x00000003;
		SliderPreference_widget_suffix = 0x00000004;
		Switch_sw_thumb = 0x00000008;
		Switch_sw_track = 0x00000009;
		Switch_sw_textOn = 0x0000000a;
		Switch_sw_textOff = 0x0000000b;
		Switch_sw_thumbTextPadding = 0x0000000c;
		Switch_sw_switchMinWidth = 0x0000000d;
		Switch_sw_switchPadding = 0x0000000e;
	}
}
