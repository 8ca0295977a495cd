/*
 * Draws a rainbow hue strip and turns touches into a hue in degrees, storing each one and then
 * reporting it to the listener.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal hue bar (0 to 360 degrees from left to right) with a marker; touching it picks the hue.
 */
public class HsvHueSelectorView extends View {

	private final Paint paint = new Paint();
	private float hue;
	private OnHueChangeListener listener;

	public HsvHueSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHueChangedListener(OnHueChangeListener listener) {
		this.listener = listener;
	}

	public float getHue() {
		return hue;
	}

	public void setHue(float hue) {
		this.hue = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		int[] colors = new int[7];
		// Seven stops sit at 0, 60, up to 360 degrees. Since 360 equals 0, both ends are red, and
		// the null positions argument spreads the stops evenly.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		// The marker maps hue linearly onto the width, so hue 180 sits at the middle.
		float x = hue / 360f * w;
		canvas.drawRect(x - 2, 0, x + 2, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		// Example: a touch at x 150 on a 300 px bar gives hue 180, and a zero-width view gives 0.
		setHue(getWidth() > 0 ? x / getWidth() * 360f : 0);
		if (listener != null) {
			listener.onHueChanged(this, hue);
		}
		return true;
	}
}
