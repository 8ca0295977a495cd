package tiny.lib.ui.widget;

class TooltipRunnable implements Runnable {
	final TooltipView tooltipView;

	TooltipRunnable(TooltipView tooltipView) {
		this.tooltipView = tooltipView;
	}

	@Override
	public void run() {
		// Calls link on every tooltip of the view, in list order.
		for (TooltipLink tip : tooltipView.tooltips) {
			tip.link();
		}
	}
}
