/*
 * Draws an alpha strip for the current color and turns touches into an alpha from 0 to 255,
 * reporting each one to the listener. setColor and setAlphaValue only store the value and redraw.
 * onTouchEvent sets the alpha itself and then notifies the listener.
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
 * A horizontal bar from transparent to the opaque color (alpha 0 to 255) with a marker; touching it
 * picks the alpha.
 */
public class HsvAlphaSelectorView extends View {

	private final Paint paint = new Paint();
	private int color = Color.BLACK;
	private int alpha = 255;
	private OnAlphaChangeListener listener;

	public HsvAlphaSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAlphaChangedListener(OnAlphaChangeListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setAlphaValue(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Setting the top byte gives the opaque color, and masking it away gives the same RGB
		// fully transparent for the left end.
		int opaque = color | 0xff000000;
		paint.setShader(new LinearGradient(0, 0, w, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setShader(null);
		paint.setColor(Color.GRAY);
		// Example: alpha 128 on a 200 px bar puts the marker near x 100.
		float x = alpha / 255f * w;
		canvas.drawRect(x - 2, 0, x + 2, h, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = Math.max(0, Math.min(event.getX(), getWidth()));
		// Touches outside the bar are clamped first, and a zero-width view reports 255.
		setAlphaValue(getWidth() > 0 ? Math.round(x / getWidth() * 255f) : 255);
		if (listener != null) {
			listener.onAlphaChanged(this, alpha);
		}
		return true;
	}
}
