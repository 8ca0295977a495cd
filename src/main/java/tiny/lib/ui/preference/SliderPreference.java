/*
 * A dialog preference that edits an integer within minValue..maxValue through a SeekBar and an
 * EditText kept in step. The preference row shows the committed value with an optional prefix and
 * suffix. The SeekBar works in offsets from minValue, so progress p means the value minValue + p.
 * Edits go into dialogValue. onDialogClosed copies it to savedValue and persists it only on a
 * positive close that the change listener accepts. A reset button puts dialogValue back to
 * defaultValue.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.LibraryIds;
import tiny.lib.ui.StyleableIds;
import tiny.lib.ui.attributes.AttributeReader;

public class SliderPreference extends DialogPreference implements View.OnClickListener, View.OnKeyListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * The value the reset button restores.
	 */
	private int defaultValue;
	/**
	 * The committed value, shown in the row and persisted.
	 */
	private int savedValue;
	/**
	 * The uncommitted value in the open dialog; it is reset from savedValue on each bind.
	 */
	private int dialogValue;
	
	private String prefix;
	private String suffix;
	private int minValue;
	private int maxValue;
	
	private SeekBar seekBar;
	private EditText valueEditor;
	
	public SliderPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(context, attrs);
	}
	
	public SliderPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initAttributes(context, attrs);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		setDialogLayoutResource(LayoutIds.preference_slider_dialog);
        setWidgetLayoutResource(LayoutIds.preference_slider_widget);
        
        // android:defaultValue may reference an integer resource, which is resolved here.
        // Otherwise it is read as a literal int, falling back to 100.
        int def = AttributeReader.getResourceAttribute(attrs, "defaultValue", 0);
        if (def != 0) {
        	def = context.getResources().getInteger(def);
        } else {
        	def = AttributeReader.getIntAttribute(attrs, "defaultValue", 100);
        }
        
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SliderPreference);
		// A custom default_value overrides the value above. Without min or max attributes, the
		// range is 1 to 199.
		defaultValue = ta.getInteger(StyleableIds.SliderPreference_default_value, def);
		minValue = ta.getInteger(StyleableIds.SliderPreference_min_value, 1);
		maxValue = ta.getInteger(StyleableIds.SliderPreference_max_value, 199);
		prefix = ta.getString(StyleableIds.SliderPreference_widget_prefix);
		suffix = ta.getString(StyleableIds.SliderPreference_widget_suffix);
		// The TypedArray is released once all five values are read.
		ta.recycle();
		
		savedValue = dialogValue = defaultValue;
	}
	
	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		if (defaultValue == null) {
			// A null default becomes 0; a value that is not an Integer throws.
			this.defaultValue = 0;
		} else if (defaultValue instanceof Integer) {
			this.defaultValue = (Integer) defaultValue;
		} else {
			throw new ClassCastException("default value must be integer");
		}
	}
	
	/**
	 * A new limit takes effect the next time the dialog binds and sets the SeekBar range.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		dialogValue = savedValue;
		
		seekBar = (SeekBar) view.findViewById(LibraryIds.library_seek_value);
		// For example, with min 1 and max 199 the maximum progress is 198, and a saved value of
		// 100 sits at progress 99.
		seekBar.setMax(maxValue - minValue);
		seekBar.setProgress(savedValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		
		valueEditor = (EditText) view.findViewById(LibraryIds.library_edit_value);
		valueEditor.setText(Integer.toString(savedValue));
		valueEditor.setOnKeyListener(this);
		
		TextView prefixValue = (TextView) view.findViewById(LibraryIds.library_widget_prefix);
		if (prefix == null) {
			prefixValue.setVisibility(View.GONE);
		} else {
			prefixValue.setText(prefix);
		}
		
		TextView suffixValue = (TextView) view.findViewById(LibraryIds.library_widget_suffix);
		if (suffix == null) {
			suffixValue.setVisibility(View.GONE);
		} else {
			suffixValue.setText(suffix);
		}
		
		view.findViewById(LibraryIds.library_btn_reset).setOnClickListener(this);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		TextView value = (TextView) view.findViewById(LibraryIds.library_widget_value);
		StringBuilder sb = new StringBuilder();
		if (prefix != null) {
			sb.append(prefix);
		}
		// For example, prefix "x", value 50 and suffix "%" give "x50%"; a null prefix or suffix is
		// left out.
		sb.append(savedValue);
		if (suffix != null) {
			sb.append(suffix);
		}
		
		value.setText(sb.toString());
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			if (callChangeListener(dialogValue)) {
				
				savedValue = dialogValue;
				if (isPersistent()) {
					persistInt(savedValue);
				}
				
				notifyChanged();
			}
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		int defaultOrCurrentValue = this.defaultValue;
		if (defaultValue != null) {
			defaultOrCurrentValue = (Integer) defaultValue;
		}
		// When restoring, the persisted int is read, with the given or stored default as the
		// fallback.
		savedValue = restore ? getPersistedInt(defaultOrCurrentValue) : defaultOrCurrentValue;
		dialogValue = savedValue;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == LibraryIds.library_btn_reset) {
			// The default is not clamped to the range, so a default outside it leaves the SeekBar
			// at its nearest end.
			dialogValue = defaultValue;
			
			//update seek and text
			seekBar.setProgress(dialogValue - minValue);
			valueEditor.setText(Integer.toString(dialogValue));
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		if (v.getId() == LibraryIds.library_edit_value) {
			try {
				// The text is parsed on each key event and then clamped: with range 1..199, typing
				// 500 gives 199 and progress 198. Text that is not a number leaves dialogValue
				// unchanged.
				dialogValue = Integer.parseInt(valueEditor.getText().toString());
				
				if (dialogValue < minValue) {
					dialogValue = minValue;
				}
				if (dialogValue > maxValue) {
					dialogValue = maxValue;
				}
				
				seekBar.setProgress(dialogValue - minValue);
			} catch(NumberFormatException e) {
			}
		}
		
		// Returning false lets the EditText still handle the key.
		return false;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// Only user drags write to the editor. setProgress calls made from onKey, onClick and
		// binding report fromUser as false, which avoids a feedback loop. For example, min 1 and
		// progress 49 give 50.
		if (fromUser) {
			if (valueEditor != null) {
				dialogValue = minValue + progress;
				valueEditor.setText(Integer.toString(dialogValue));
			}
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
