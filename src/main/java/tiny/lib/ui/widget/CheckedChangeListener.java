/*
 * Callback that receives the button and its new checked value after each change.
 */
package tiny.lib.ui.widget;

public interface CheckedChangeListener {

	void onCheckedChanged(CheckableButton checkableButton, boolean b);

}
