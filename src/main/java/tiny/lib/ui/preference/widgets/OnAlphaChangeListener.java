/*
 * Callback that receives an alpha value together with the HsvAlphaSelectorView that reported it.
 */
package tiny.lib.ui.preference.widgets;

public interface OnAlphaChangeListener {
	void onAlphaChanged(HsvAlphaSelectorView selectorView, int alpha);
}
