/*
 * Shows saturation and value for a fixed hue and reports a touch as both. setHSV and setHue only
 * store their values and redraw. onTouchEvent computes the pair from the touch point and passes it
 * on, together with whether the gesture is still in progress.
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
 * A square of one hue: saturation grows to the right, value grows upwards. Touching it picks both.
 */
public class HsvColorValueView extends View {

	private final Paint paint = new Paint();
	private float hue;
	private float saturation;
	private float value;
	private OnColorValueChangeListener listener;

	public HsvColorValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSaturationOrValueChanged(OnColorValueChangeListener listener) {
		this.listener = listener;
	}

	public void setHSV(float[] hsv) {
		hue = hsv[0];
		saturation = hsv[1];
		value = hsv[2];
		invalidate();
	}

	public void setHue(float hue) {
		this.hue = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, Color.HSVToColor(new float[] { hue, 1f, 1f }), Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		// A transparent-to-black overlay darkens the white-to-hue fill toward the bottom, so value
		// falls as y grows.
		paint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(null);
		// The marker turns white on the dark lower half so that it stays visible.
		paint.setColor(value > 0.5f ? Color.BLACK : Color.WHITE);
		float x = saturation * w, y = (1f - value) * h;
		canvas.drawRect(x - 4, y - 4, x + 4, y + 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int w = getWidth(), h = getHeight();
		saturation = w > 0 ? Math.max(0, Math.min(event.getX(), w)) / w : 0;
		// Example: on a 200 by 100 view, a touch at (50, 25) gives saturation 0.25 and value 0.75.
		// A side of zero size gives 0.
		value = h > 0 ? 1f - Math.max(0, Math.min(event.getY(), h)) / h : 0;
		invalidate();
		if (listener != null) {
			listener.onColorValueChanged(this, saturation, value, event.getAction() != MotionEvent.ACTION_UP);
		}
		return true;
	}
}
