/*
 * Steps the picker while a long press lasts: as long as the direction flag set by a long-click
 * listener holds and that same button stays pressed, it steps once and reposts itself after 100
 * ms.
 */
package tiny.lib.ui.preference.widgets;

class AutoRepeatRunnable implements Runnable {

	final NumberPicker picker;

	AutoRepeatRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public void run() {
		if (picker.isIncrementing && picker.incrementButton.isPressed()) {
			picker.increment();
			picker.handler.postDelayed(this, /* AUTO REPEAT DELAY */100);
		} else if (picker.isDecrementing && picker.decrementButton.isPressed()) {
			picker.decrement();
			picker.handler.postDelayed(this, /* AUTO REPEAT DELAY */100);
		}
	}
}
