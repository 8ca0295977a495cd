/*
 * Lets the user pick an ARGB color in a dialog and stores it as an int preference. Alpha, hue and
 * saturation/value selectors and a hex EditText all report changes back to this object. Each
 * handler builds a new color from currentColor and calls updateViews, which pushes the color to
 * every control the handler does not mark to skip. currentColor is the working dialog color.
 * savedColor takes it only on a positive close that the change listener accepts; it is then
 * persisted and shown as the row swatch.
 */
package tiny.lib.ui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import tiny.lib.misc.AppContext;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.attributes.AttributeReader;
import tiny.lib.ui.preference.widgets.HsvAlphaSelectorView;
import tiny.lib.ui.preference.widgets.HsvColorValueView;
import tiny.lib.ui.preference.widgets.HsvHueSelectorView;
import tiny.lib.ui.preference.widgets.OnAlphaChangeListener;
import tiny.lib.ui.preference.widgets.OnColorValueChangeListener;
import tiny.lib.ui.preference.widgets.OnHueChangeListener;

/**
 * Dialog preference for choosing an ARGB color with HSV selectors,
 * an optional alpha slider and hex color input.
 */
public class ColorPickerPreference extends DialogPreference implements
		TextWatcher,
		OnAlphaChangeListener,
		OnColorValueChangeListener,
		OnHueChangeListener {

	/**
	 * The same span instance is reused, so removeSpan finds the one that setSpan added.
	 */
	private ForegroundColorSpan invalidSpan;

	private HsvAlphaSelectorView alphaSelector;
	private HsvHueSelectorView hueSelector;
	private HsvColorValueView valueSelector;
	private View valueSwatch;
	/**
	 * Package-private because SoftInputHider reads its window token; it stays null until the
	 * dialog view is bound.
	 */
	EditText hexField;

	private boolean alphaEnabled = true;
	/**
	 * Set while updateViews writes the hex field, so afterTextChanged does not re-parse that
	 * programmatic text.
	 */
	private boolean ignoreTextChange = false;

	/**
	 * The committed color: persisted, shown in the row, and loaded into the dialog each time it
	 * opens.
	 */
	private int savedColor = Color.BLACK;
	private int defaultColor = Color.BLACK;
	/**
	 * The color being edited in the dialog; updateViews is its only writer.
	 */
	private int currentColor = Color.BLACK;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	public ColorPickerPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	/**
	 * @param color
	 *            Color to convert to a hex string.
	 * @return Hex string version of the provided color.
	 */
	public static String colorToHex(int color) {
		String alpha = Integer.toHexString(Color.alpha(color));
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));

		// Pads each channel to two digits. For example, 0xFF0A0B0C gives ff, 0a, 0b, 0c, so the
		// result is "#ff0a0b0c", in lower case.
		if (alpha.length() == 1) {
			alpha = "0" + alpha;
		}

		if (red.length() == 1) {
			red = "0" + red;
		}

		if (green.length() == 1) {
			green = "0" + green;
		}

		if (blue.length() == 1) {
			blue = "0" + blue;
		}

		return "#" + alpha + red + green + blue;
	}

	/**
	 * @param hex
	 *            String hex representation of a color.
	 * @return Integer color representation of the provided hex string.
	 * @throws NumberFormatException
	 *             If the provided hex string can not be converted to a valid
	 *             integer.
	 */
	public static int parseColor(String hex) {
		// -1 marks a channel as unset. Any length other than 6 or 8 leaves all four at -1 and ends
		// in the exception below.
		int alpha = -1, red = -1, green = -1, blue = -1;

		if (hex.startsWith("#")) {
			// replace removes every '#' in the string, not only the leading one.
			hex = hex.replace("#", "");
		}

		// Eight digits are read as AARRGGBB; for example, 80FF0000 gives alpha 128, red 255, green
		// 0, blue 0. Six digits are read as RRGGBB, with alpha forced to 255.
		if (hex.length() == 8) {
			alpha = Integer.parseInt(hex.substring(0, 2), 16);
			red = Integer.parseInt(hex.substring(2, 4), 16);
			green = Integer.parseInt(hex.substring(4, 6), 16);
			blue = Integer.parseInt(hex.substring(6, 8), 16);
		} else if (hex.length() == 6) {
			alpha = 255;
			red = Integer.parseInt(hex.substring(0, 2), 16);
			green = Integer.parseInt(hex.substring(2, 4), 16);
			blue = Integer.parseInt(hex.substring(4, 6), 16);
		}

		// This check also rejects a pair that parses as negative, such as "-1".
		if (alpha < 0 || red < 0 || green < 0 || blue < 0) {
			throw new NumberFormatException();
		}

		return Color.argb(alpha, red, green, blue);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		setDialogLayoutResource(LayoutIds.preference_color_picker_dialog);
		setWidgetLayoutResource(LayoutIds.preference_color_picker_widget);

		setDialogTitle("");

		invalidSpan = new ForegroundColorSpan(Color.RED);

		// A default starting with '#' is parsed as a literal, and a malformed one falls back to
		// opaque black. Any other value is read as a resource reference to an integer.
		String defaultValue = AttributeReader.getStringAttribute(attrs,
				"defaultValue", null);
		if (defaultValue != null) {
			if (defaultValue.startsWith("#")) {
				try {
					defaultColor = parseColor(defaultValue);
				} catch (NumberFormatException e) {
					Log.e("ColorPickerPreference", "Color format error: "
							+ defaultValue);
					defaultColor = parseColor("#FF000000");
				}
			} else {
				int resourceId = AttributeReader.getResourceAttribute(attrs,
						"defaultValue", 0);
				if (resourceId != 0) {
					defaultColor = context.getResources().getInteger(
							resourceId);
				}
			}
		}

		alphaEnabled = AttributeReader.getBooleanAttribute(attrs, "alphaSlider", true);

		savedColor = defaultColor;
		
		// No dialog views exist yet, so this call only sets currentColor.
		updateViews(savedColor, false, false, false, false);
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		// A null default becomes 0, which is fully transparent black.
		if (defaultValue == null) {
			defaultColor = 0;
		} else if (defaultValue instanceof Integer) {
			defaultColor = (Integer) defaultValue;
		} else {
			throw new ClassCastException("default color must be color (integer)");
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		alphaSelector = (HsvAlphaSelectorView) view
				.findViewById(LibraryIds.library_color_hsv_alpha);
		hueSelector = (HsvHueSelectorView) view
				.findViewById(LibraryIds.library_color_hsv_hue);
		valueSelector = (HsvColorValueView) view
				.findViewById(LibraryIds.library_color_hsv_value);
		valueSwatch = view.findViewById(LibraryIds.library_color_value);
		hexField = (EditText) view.findViewById(LibraryIds.library_color_hex);

		alphaSelector.setOnAlphaChangedListener(this);
		hueSelector.setOnHueChangedListener(this);
		valueSelector.setOnSaturationOrValueChanged(this);

		if (!alphaEnabled) {
			alphaSelector.setVisibility(View.GONE);
		}

		// Reloads savedColor on every open, so edits from a cancelled dialog are dropped.
		updateViews(savedColor, false, false, false, false);

		hexField.addTextChangedListener(this);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		View valueSwatch = view.findViewById(LibraryIds.library_color_value);
		FrameLayout widgetFrameOuter = (FrameLayout) view.findViewById(LibraryIds.library_widget_frame_outer);
		
		// A disabled preference shows fixed dark grays instead of the saved color.
		if (isEnabled()) {
			valueSwatch.setBackgroundColor(savedColor);
			widgetFrameOuter.setBackgroundColor(Color.rgb(123, 123, 123));
		} else {
			valueSwatch.setBackgroundColor(Color.argb(255, 42, 45, 42));
			widgetFrameOuter.setBackgroundColor(Color.rgb(59, 59, 59));
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			if (callChangeListener(currentColor)) {
				savedColor = currentColor;

				if (isPersistent()) {
					persistInt(savedColor);
				}
				
				// Triggers a rebind, so onBindView repaints the row swatch with the new
				// savedColor.
				notifyChanged();
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		// SoftInputHider dereferences hexField, which is only set in onBindDialogView.
		AppContext.post(new SoftInputHider(this));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// A default passed in takes precedence over defaultColor. When restoring, the persisted
		// int wins, and either default is only its fallback.
		int defaultOrCurrentColor = defaultColor;
		if (defaultValue != null) {
			defaultOrCurrentColor = (Integer) defaultValue;
		}

		savedColor = restore ? getPersistedInt(defaultOrCurrentColor) : defaultOrCurrentColor;

		updateViews(savedColor, false, false, false, false);
	}

	private void updateViews(int color, boolean skipAlpha, boolean skipValue,
			boolean skipHue, boolean skipHex) {
		currentColor = color;

		float[] hsvValues = new float[3];
		Color.colorToHSV(currentColor, hsvValues);

		// Makes the afterTextChanged call caused by hexField.setText return early.
		ignoreTextChange = true;

		// The skip flags keep the control that raised the change from being written back while the
		// user moves it.
		if (alphaSelector != null && !skipAlpha) {
			alphaSelector.setColor(currentColor);

			alphaSelector.setAlphaValue(Color.alpha(currentColor));
		}
		if (valueSelector != null && !skipValue) {
			valueSelector.setHSV(hsvValues);
		}
		if (hueSelector != null && !skipHue) {
			hueSelector.setHue(hsvValues[0]);
		}
		if (hexField != null && !skipHex) {
			String hexColor;

			hexColor = colorToHex(currentColor);

			hexField.setText(hexColor);
		}
		if (valueSwatch != null) {
			valueSwatch.setBackgroundColor(currentColor);
		}
		ignoreTextChange = false;
	}

	@Override
	public void onAlphaChanged(HsvAlphaSelectorView source, int alpha) {
		float[] hsvColors = new float[3];
		Color.colorToHSV(currentColor, hsvColors);

		int newColor = Color.HSVToColor(alpha, hsvColors);

		// Only the hex field and the swatch are refreshed.
		updateViews(newColor, true, true, true, false);
	}

	@Override
	public void onHueChanged(HsvHueSelectorView source, float hue) {
		float[] hsvValues = new float[3];
		Color.colorToHSV(currentColor, hsvValues);
		hsvValues[0] = hue;
		int newColor = Color.HSVToColor(Color.alpha(currentColor), hsvValues);

		// The alpha selector is refreshed so its preview takes the new hue. The value square is
		// skipped and is given the hue directly on the next line.
		updateViews(newColor, false, true, true, false);
		valueSelector.setHue(hue);
	}

	@Override
	public void onColorValueChanged(HsvColorValueView source,
			float saturation, float value, boolean isTracking) {

		float[] hsvValues = new float[3];
		Color.colorToHSV(currentColor, hsvValues);

		// The hue comes from the selector, because converting a gray or black currentColor to HSV
		// yields hue 0 and the chosen hue would be lost.
		hsvValues[0] = hueSelector.getHue();
		hsvValues[1] = saturation;
		hsvValues[2] = value;

		int newColor = Color.HSVToColor(Color.alpha(currentColor), hsvValues);

		updateViews(newColor, false, true, true, false);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (ignoreTextChange)
			return;

		String input = s.toString();

		try {
			int newColor = parseColor(input);

			// skipHex leaves the text being typed untouched.
			updateViews(newColor, false, false, false, true);

			s.removeSpan(invalidSpan);

		} catch (NumberFormatException e) {
			// Partial input such as "#FF00" is marked red along its whole length, and the color
			// stays unchanged. INCLUSIVE_INCLUSIVE makes the span grow with characters typed at
			// either end.
			s.setSpan(invalidSpan, 0, input.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// unused
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// unused
	}
}
