package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fennevio.apps.blacklist.R;
import tiny.lib.misc.widget.ExListView;

/**
 * ExListView (so row renderers load) whose rows can be dragged by their grabber view (R.id.grabber)
 * and dropped on another row; the DropListener then moves the item.
 */
public class TouchListView extends ExListView {
	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private final Rect grabberRect = new Rect();

	public TouchListView(Context context) {
		super(context);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag starts only on a visible grabber; any other touch scrolls and clicks as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null) {
			final int x = (int) ev.getX(), y = (int) ev.getY();
			final int position = pointToPosition(x, y);
			final View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			final View grabber = row == null ? null : row.findViewById(R.id.grabber);
			if (grabber != null && grabber.getVisibility() == VISIBLE) {
				grabber.getDrawingRect(grabberRect);
				offsetDescendantRectToMyCoords(grabber, grabberRect);
				if (grabberRect.contains(x, y)) {
					dragFrom = position;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION)
			return super.onTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Dropped above or below the rows: the first or last visible row.
				if (to == INVALID_POSITION)
					to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
				final int from = dragFrom;
				dragFrom = INVALID_POSITION;
				if (to != from && to != INVALID_POSITION)
					dropListener.onDrop(from, to);
				break;
			case MotionEvent.ACTION_CANCEL:
				dragFrom = INVALID_POSITION;
				break;
		}
		return true;
	}
}
