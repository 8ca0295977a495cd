/*
 * Positions a tooltip content view inside a container, relative to an anchor view. On its first
 * call, link adds the content to the container. It then measures the content unconstrained and
 * sets its top-left margins from the anchor's on-screen position minus the container's. The
 * formula is chosen by placement and shifted by alignment. Later calls reuse the same layout
 * parameters and only recompute the margins.
 */
package tiny.lib.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tiny.lib.log.Logger;

public class TooltipLink {

	final TooltipView container;
	View anchor;

	View content;
	TooltipPosition placement;
	Alignment alignment;
	TooltipView tooltipView;

	/**
	 * Set once the content has been added, so link never adds it twice.
	 */
	boolean linked;

	private int customWidth, customHeight;

	TooltipLink(TooltipView container, TooltipView tooltipView, View anchor, View content, TooltipPosition placement, Alignment align) {
		this.container = container;
		// -1 means use the anchor's own width or height.
		customWidth = customHeight = -1;
		Logger.debug("TooltipLink", "TooltipLink()");
		this.content = content;
		this.anchor = anchor;
		this.placement = placement;
		this.tooltipView = tooltipView;
		this.alignment = align;
	}

	void link() {
		Logger.debug("TooltipLink", "link()");
		int[] location = new int[2];
		int[] windowLocation = new int[2];

		anchor.getLocationOnScreen(location);
		container.getLocationOnScreen(windowLocation);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		content.setLayoutParams(params);

		if (!linked) {
			linked = true;
			container.addView(this.content, params);
		}

		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		params.gravity = Gravity.TOP | Gravity.LEFT;

		int width = customWidth != -1 ? customWidth : anchor.getWidth();
		int height = customHeight != -1 ? customHeight : anchor.getHeight();

		int offsetX;
		int offsetY = 0;

		// offsetX is the point along the anchor that the tooltip aims at: 20 px in from the left,
		// 20 px in from the right, or the middle.
		switch (alignment) {
			case Left:
				offsetX = 20;
				break;
			case Right:
				offsetX = width - 20;
				break;
			default:
				offsetX = width / 2;
				break;
		}

		switch (placement) {
			// Up cases put the tooltip's top at the anchor's bottom; Down cases put its bottom at
			// the anchor's top. Example: with the anchor 100 px into the container, width 80,
			// centered alignment and content 60 wide, UpCenter gives 100 + 40 - 30 = 110.
			case UpLeft:
				params.leftMargin = location[0] - windowLocation[0] - 20 + offsetX;
				params.topMargin = location[1] + height - windowLocation[1];
				break;
			case UpCenter:
				params.leftMargin = location[0] + offsetX - content.getMeasuredWidth() / 2 - windowLocation[0];
				params.topMargin = location[1] + height - windowLocation[1];
				break;
			case UpRight:
				params.leftMargin = location[0] - windowLocation[0] + 20 - content.getMeasuredWidth() + offsetX;
				params.topMargin = location[1] + height - windowLocation[1];
				break;
			case DownLeft:
				params.leftMargin = Math.max(0, location[0] - windowLocation[0] - 20 + offsetX);
				params.topMargin = location[1] - windowLocation[1] - content.getMeasuredHeight();
				break;
			case DownCenter:
				params.leftMargin = location[0] + offsetX - content.getMeasuredWidth() / 2 - windowLocation[0];
				params.topMargin = location[1] - windowLocation[1] - content.getMeasuredHeight();
				break;
			case DownRight:
				params.leftMargin = location[0] - windowLocation[0] + 20 - content.getMeasuredWidth() + offsetX;
				params.topMargin = location[1] - windowLocation[1] - content.getMeasuredHeight();
				break;
			case UpFloating:
				// Alignments other than Top and Bottom leave offsetY at 0.
				switch (alignment) {
					case Top:
						offsetY = -content.getMeasuredHeight() / 2 + 50;
						break;
					case Bottom:
						offsetY = content.getMeasuredHeight() / 2;
						break;
				}

				params.leftMargin = location[0] - windowLocation[0] + width / 2 - content.getMeasuredWidth() / 2;
				params.topMargin = location[1] - windowLocation[1] + 20 + offsetY;
				break;
			case DownFloating:
				switch (alignment) {
					case Top:
						offsetY = -70;
						break;
					case Bottom:
						offsetY = 70;
						break;
					default:
						offsetY = -20;
						break;
				}

				params.leftMargin = location[0] - windowLocation[0] + width / 2 - content.getMeasuredWidth() / 2;
				// This case uses the anchor's real height even when a custom height is set.
				params.topMargin = location[1] - windowLocation[1] + offsetY + anchor.getHeight() - content.getMeasuredHeight();
				break;
			default:
				switch (alignment) {
					case Top:
						offsetY = -content.getMeasuredHeight() / 2;
						break;
					case Bottom:
						offsetY = content.getMeasuredHeight() / 2;
						break;
				}

				// The default case centers the content on the anchor in both directions, shifted
				// by half its height for Top or Bottom.
				params.leftMargin = location[0] - windowLocation[0] + width / 2 - content.getMeasuredWidth() / 2;
				params.topMargin = location[1] - windowLocation[1] + height / 2 - content.getMeasuredHeight() / 2 + offsetY;
				break;
		}

		// keep the tooltip inside the container
		params.leftMargin = Math.max(0, params.leftMargin);
		params.topMargin = Math.max(0, params.topMargin);

		// The right-edge clamp runs last, so content wider than the container ends up with a
		// negative left margin.
		params.leftMargin = Math.min(container.getWidth() - content.getMeasuredWidth(), params.leftMargin);
	}

}
