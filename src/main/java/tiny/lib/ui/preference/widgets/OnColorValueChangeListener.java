/*
 * Callback that receives s and v values from an HsvColorValueView, flagging whether the user made
 * the change.
 */
package tiny.lib.ui.preference.widgets;

public interface OnColorValueChangeListener {
	void onColorValueChanged(HsvColorValueView valueView, float s, float v, boolean fromUser);
}
