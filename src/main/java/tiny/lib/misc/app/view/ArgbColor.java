/*
 * Mutable color split into four 0–255 channels by android.graphics.Color and packed back into an
 * int on demand.
 */
package tiny.lib.misc.app.view;

import android.graphics.Color;

class ArgbColor {
    public int alpha;
    public int red;
    public int green;
    public int blue;

    ArgbColor(int color) {
        setColor(color);
    }

    public void setColor(int color) {
        alpha = Color.alpha(color);
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
    }

    public int toArgb() {
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Packs the stored channels with the given alpha and leaves the stored alpha unchanged; for
     * example, 0x80 over red gives 0x80FF0000.
     */
    public int withAlpha(int alpha) {
        return Color.argb(alpha, red, green, blue);
    }

    public static int combine(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
