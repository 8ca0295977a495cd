/*
 * Callback that receives a hue value together with the HsvHueSelectorView that reported it.
 */
package tiny.lib.ui.preference.widgets;

public interface OnHueChangeListener {
	void onHueChanged(HsvHueSelectorView selectorView, float hue);
}
