/*
 * Overlay that shows text tooltips as TextViews attached to anchor views, each tied to its anchor
 * by a TooltipLink kept in the tooltips list. New tooltips get their background from the set
 * theme, or from the default provider when none is set. With a nonzero auto-hide time, a delayed
 * handler message removes each tooltip later. Layout changes post updateRunnable, and tapping a
 * tooltip removes its view.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.ui.StyleIds;

public class TooltipView extends FrameLayout implements Handler.Callback, View.OnClickListener {

	/**
	 * Shared by all instances and used whenever no theme has been set.
	 */
	private final static TooltipBackgroundProvider defaultTheme = new DefaultTooltipBackgroundProvider();

	private Handler handler;

	/**
	 * Delay in milliseconds passed to sendMessageDelayed. The initial value, 0, disables
	 * auto-hide.
	 */
	private long autoHideTime;

	private final Runnable updateRunnable = new TooltipRunnable(this);
	ArrayList<TooltipLink> tooltips;

	private TooltipBackgroundProvider theme;

	public TooltipView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TooltipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TooltipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		tooltips = new ArrayList<TooltipLink>();
		handler = TaskExecutor.newHandler(this);
		autoHideTime = 0;
	}

	/**
	 * Shorthand that wraps the string resource in a SpannableString and uses Center alignment.
	 */
	public TooltipLink addTooltip(int textId, View anchor, TooltipPosition position) {
		return addTooltip(new SpannableString(getContext().getString(textId)), anchor, position, Alignment.Center);
	}

	public TooltipLink addTooltip(Spanned text, View anchor, TooltipPosition position, Alignment alignment) {
		Logger.log("TooltipView", "addTooltip()");

		TooltipLink link = createTooltip(text, anchor, position, alignment);
		requestLayout();

		// autoHideTime is read at add time, so setAutoHideTime affects only tooltips added
		// afterwards. The message carries the link; if that tooltip is already gone when the
		// message arrives, removeTooltip finds no index and does nothing.
		if (autoHideTime != 0) {
			handler.sendMessageDelayed(handler.obtainMessage(0x01, link), autoHideTime);
		}
		return link;
	}

	public TooltipLink addTooltip(int textId, View anchor, TooltipPosition position, Alignment alignment) {
		return addTooltip(new SpannableString(getContext().getString(textId)), anchor, position, alignment);
	}

	public void clearTooltips() {
		Logger.log("TooltipView", "clearToolTips()");
		for (TooltipLink tooltip : tooltips) {
			removeView(tooltip.content);
		}
		tooltips.clear();
		requestLayout();
	}

	/**
	 * Tooltips not in the list, such as ones already removed, are ignored.
	 */
	public void removeTooltip(TooltipLink tooltip) {
		int index = tooltips.indexOf(tooltip);
		if (index >= 0) {
			removeView(tooltips.get(index).content);
			tooltips.remove(index);
			requestLayout();
		}
	}

	public void setAutoHideTime(long time) {
		autoHideTime = time;
	}

	public void setTheme(TooltipBackgroundProvider theme) {
		this.theme = theme;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		Logger.log("TooltipView", "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Logger.log("TooltipView", "onLayout()");
		super.onLayout(changed, left, top, right, bottom);
		// updateRunnable is posted only when the bounds changed, so it runs later from the message
		// queue rather than inside onLayout.
		if (changed) {
			post(updateRunnable);
		}
	}

	private TooltipLink createTooltip(Spanned text, View anchor, TooltipPosition position, Alignment tipAlignment) {
		TextView tooltip = new TextView(getContext());
		tooltip.setTextAppearance(getContext(), StyleIds.Tiny_Internal_Misc_TextAppearance_ToolTip);
		// The view stays invisible while link.link() runs and is made visible afterwards. The link
		// is added to the list only once it is linked.
		tooltip.setVisibility(View.INVISIBLE);
		tooltip.setText(text);
		tooltip.setGravity(Gravity.CENTER);
		tooltip.setOnClickListener(this);
		tooltip.setBackgroundResource(getBackgroundResource(position, tipAlignment));
		TooltipLink link = new TooltipLink(this, this, anchor, tooltip, position, tipAlignment);
		link.link();
		tooltip.setVisibility(View.VISIBLE);
		tooltip.requestLayout();
		tooltips.add(link);
		return link;
	}

	private int getBackgroundResource(TooltipPosition position, Alignment alignment) {
		return theme != null ? theme.resolveBackground(position, alignment) : defaultTheme.resolveBackground(position, alignment);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 0x01 is acted on, and only when it carries a TooltipLink. Any exception
		// from the removal is logged instead of thrown, and every message is reported as handled.
		switch (msg.what) {
		case 0x01:
			if (msg.obj instanceof TooltipLink) {
				try {
					removeTooltip((TooltipLink) msg.obj);
				} catch (Exception e) {
					Logger.log("TooltipView", "handleMessage(MSG_HIDE_TOOLTIP)", e);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Removes only the tapped view; its link stays in tooltips until removeTooltip or
	 * clearTooltips runs.
	 */
	@Override
	public void onClick(View v) {
		removeView(v);
	}

	// ignores null views
	@Override
	public void removeView(View view) {
		if (view != null) {
			super.removeView(view);
		}
	}

}
