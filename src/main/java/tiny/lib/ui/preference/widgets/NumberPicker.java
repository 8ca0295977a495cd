/*
 * Builds a vertical number picker from a label, an increment button, a numeric text field and a
 * decrement button, stacked in that order. Taps step the value by one through the click listeners.
 * Long presses set one of two direction flags and post the shared repeat runnable on the handler,
 * which keeps stepping while the button stays pressed. Stepping wraps within the inclusive range,
 * and each change is written back to the text field.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.ui.R;

public class NumberPicker extends LinearLayout {

	EditText valueEditText;
	Button incrementButton;
	Button decrementButton;
	boolean isIncrementing;
	boolean isDecrementing;
	Handler handler;
	private TextView label;
	private long current;
	private int minValue = 0;
	/**
	 * The range defaults to 0 through 23 inclusive until setRange is called.
	 */
	private int maxValue = 23;

	public NumberPicker(Context context) {
		super(context);
		init(context, null, 0);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(VERTICAL);

		label = new TextView(getContext());
		label.setPadding(0, 0, 0, 0);
		label.setGravity(Gravity.CENTER);

		incrementButton = new Button(getContext());
		incrementButton.setText(getContext().getString(R.string.number_picker_increment));
		incrementButton.setPadding(0, 0, 0, 0);
		incrementButton.setGravity(Gravity.CENTER);
		incrementButton.setLongClickable(true);

		valueEditText = new EditText(getContext());
		valueEditText.setSingleLine();
		valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		valueEditText.setGravity(Gravity.CENTER);
		valueEditText.setPadding(0, 0, 0, 0);

		decrementButton = new Button(getContext());
		decrementButton.setText(getContext().getString(R.string.number_picker_decrement));
		decrementButton.setPadding(0, 0, 0, 0);
		decrementButton.setGravity(Gravity.CENTER);
		decrementButton.setLongClickable(true);

		addView(label,LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT,LayoutBuilder.WRAP_CONTENT).getLayoutParams());
		addView(incrementButton,LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT,LayoutBuilder.WRAP_CONTENT).weight(1F).getLayoutParams());
		addView(valueEditText,LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT,LayoutBuilder.WRAP_CONTENT).weight(1F).getLayoutParams());
		addView(decrementButton,LayoutBuilder.createLinear(LayoutBuilder.MATCH_PARENT,LayoutBuilder.WRAP_CONTENT).weight(1F).getLayoutParams());

		// Created on the thread that builds the view, so the repeat runnable runs on that thread's
		// looper.
		handler = new Handler();

		// bind the buttons
		incrementButton.setOnClickListener(new IncrementClickListener(this));

		incrementButton.setOnLongClickListener(new IncrementLongClickListener(this));

		decrementButton.setOnClickListener(new DecrementClickListener(this));

		decrementButton.setOnLongClickListener(new DecrementLongClickListener(this));

		// listen on the value edit text
		valueEditText.addTextChangedListener(new ValueTextWatcher(this));

	}

	/**
	 * Field initializers run before the constructor body, so this already exists when init wires
	 * up the long-click listeners that post it.
	 */
	final Runnable repeatRunnable = new AutoRepeatRunnable(this);

	// increment / decrement the value by 1 and adjust the text in the edit text
	public void increment() {
		current++;
		// With the range 0 to 23, stepping up from 23 gives 24, which wraps to 0.
		if (current > maxValue)
			current = minValue;
		updateText();
	}

	public void decrement() {
		current--;
		// With the range 0 to 23, stepping down from 0 gives -1, which wraps to 23.
		if (current < minValue)
			current = maxValue;
		updateText();
	}

	/**
	 * Neither clamps the current value nor refreshes the text.
	 */
	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
	}

	public void setLabel(String name) {
		if (name != null)
			label.setText(name);
	}
	
	public long getCurrent() {
		return current;
	}

	public void setCurrent(long newVal) {
		setValueInternal(newVal);			
		updateText();
	}

	private void setValueInternal(long current) {
		// Out-of-range input falls back to the minimum: with the range 0 to 23, a value of 30 is
		// stored as 0.
		if (current < minValue || current > maxValue) {
			current = minValue;
			updateText();
		}
		this.current = current;
	}

	// updates the value in the text box entry based on the current value.
	final void updateText() {
		// Pads to at least two digits, so 5 shows as 05. The text change also reaches the watcher
		// added in init.
		valueEditText.setText(String.format("%02d", current));
	}
}
