/*
 * Interface for applying a packed color int or an alpha value.
 */
package tiny.lib.misc.app.view;

public interface ColorAdjuster {
    void applyColor(int color);
    void applyAlpha(int alpha);
}
