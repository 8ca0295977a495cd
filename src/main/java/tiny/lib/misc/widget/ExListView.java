/*
 * Extends a ListView so that it receives its own scroll events, passes them on to a listener set
 * by callers, and drives an AsyncLoader found through the adapter. The loader is found only when
 * the adapter is an ExArrayAdapter whose factory is an AsyncLoader. Fling and touch scrolling
 * pause that loader, and a change to any other state resumes it. The view also acts as the
 * loader's RetryPolicy, answering by scroll state and by how near a position lies to the visible
 * rows.
 */
package tiny.lib.misc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.loader.AsyncLoader;
import tiny.lib.misc.app.loader.RetryPolicy;

public class ExListView extends ListView implements AbsListView.OnScrollListener, RetryPolicy {
	
	private AbsListView.OnScrollListener scrollListener;
	private ListAdapter adapter;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public ExListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registers through super so the overridden setter below does not replace this view as the
		// real scroll listener.
		super.setOnScrollListener(this);
		this.setDrawingCacheEnabled(true);
	}

	public ExListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		this.setDrawingCacheEnabled(true);
	}

	public ExListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
		this.setDrawingCacheEnabled(true);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Stores the caller's listener, which the callbacks below invoke after their own handling.
		scrollListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter);
		// Runs after the adapter field is set, because getRenderer reads it.
		AsyncLoader loader = getRenderer();
		if (loader != null) {
			loader.setListener(this);
		}
	}

	/**
	 * @{inheritDoc}
	 */
	@Override
	public int checkResult(int position) {
		// Returns 1 while scrolling, 2 within two rows of the visible range, and 0 otherwise; with
		// rows 10 to 15 visible, position 8 gives 2 and position 7 gives 0.
		return (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? 1
				: (position >= (getFirstVisiblePosition() - 2) && position <= (getLastVisiblePosition() + 2) ? 2
						: 0));

	}

	/**
	 * @{inheritDoc}
	 */
	@Override
	public int checkExpiry(int position) {
		// Uses the same codes. When idle, -1 or a position near the visible rows redraws all views
		// and keeps 2.
		int result = 2;

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			// -1 refreshes all views
			if (position == -1) {
				this.invalidateViews();
			} else if ((position >= (getFirstVisiblePosition() - 2) && position <= (getLastVisiblePosition() + 2))) {
				this.invalidateViews();
			} else {
				result = 0;
			}

		} else {
			result = 1;
		}

		return result;
	}

	/**
	 * @{inheritDoc}
	 */
	@Override
	public void invalidateViews() {
		super.invalidateViews();
	}
	

	protected AsyncLoader getRenderer() {
		// Gives null unless the adapter is an ExArrayAdapter whose factory is an AsyncLoader.
		return (adapter != null && adapter instanceof ExArrayAdapter<?> ? (((ExArrayAdapter<?>) adapter).getFactory() instanceof AsyncLoader ? (AsyncLoader) (((ExArrayAdapter<?>) adapter).getFactory()) : null)
				: null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AsyncLoader loader = getRenderer();

		// Redraws and rebuilds the drawing cache on every idle report, even if the view was
		// already idle.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && loader != null) {
			invalidateViews();
			buildDrawingCache(true);
		} 
		// Pauses or resumes only when the state actually changes.
		if (this.scrollState != scrollState) {
			if ((OnScrollListener.SCROLL_STATE_FLING == scrollState || OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState)) {
				if (loader != null) {
					loader.pauseAll();
				}
			} else {
				if (loader != null) {
					loader.resumeAll();					
				}
			}
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

		// Stored last so the comparison above sees the previous state; checkResult and checkExpiry
		// read it.
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}


	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Exception e) {
			// layout failures are ignored
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			// measure failures are ignored
		}
	}

}
