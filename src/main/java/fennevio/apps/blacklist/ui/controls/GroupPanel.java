/*
 * Builds a collapsible section. init inflates a layout holding a header and a frame, makes header
 * clicks toggle the frame, applies the text, hint and fillViewport attributes, and then adds the
 * inflated content as the panel's only direct child. The addView override sends every other child,
 * including children declared in XML, into the frame, so callers fill the panel as if it were a
 * plain LinearLayout. Expanded state exists only as the frame's visibility, and setExpanded keeps
 * the two indicator icons opposite to it.
 */
package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fennevio.apps.blacklist.R;

/**
 * Collapsible panel: clicking the title toggles the frame that holds the child views.
 */
public class GroupPanel extends LinearLayout implements View.OnClickListener {

	private LinearLayout contentView;

	private TextView titleView, hintView; 

	private ImageView expandIcon, collapseIcon;

	private ViewGroup frameView;

	public GroupPanel(Context context) {
		super(context);
		init(null);
	}

	public GroupPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

		// Inflated without attaching so that the frame and other fields are assigned before
		// anything reaches the addView override; it is added at the end of init.
		contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.group_panel_layout, this, false);

		View header = contentView.findViewById(R.id.block_title);

		titleView = (TextView) contentView.findViewById(R.id.title);
		hintView = (TextView) contentView.findViewById(R.id.hint);
		expandIcon = (ImageView) contentView.findViewById(R.id.ic_indicator_open);
		collapseIcon = (ImageView) contentView.findViewById(R.id.ic_indicator_close);
		frameView = (ViewGroup) contentView.findViewById(R.id.frame);

		header.setOnClickListener(this);

		// Starts collapsed; the fillViewport attribute below can override this.
		setExpanded(false);

		if (attrs != null) {
			// The indices 0, 1 and 2 read below follow the order of this attribute array.
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					new int[] { android.R.attr.text, android.R.attr.hint, android.R.attr.fillViewport });

			if (a.hasValue(0))
				this.setText(a.getString(0));

			if (a.hasValue(1))
				this.setHint(a.getString(1));

			// fillViewport is reused as the initial expanded flag.
			if (a.hasValue(2))
				this.setExpanded(a.getBoolean(2, false));

			a.recycle();
		}

		// Goes through the override, which recognises contentView and passes it to LinearLayout
		// instead of the frame.
		super.addView(contentView);

	}
	
	// Children declared in XML go into the inner frame
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Identity comparison: only the inflated content stays a direct child, and everything else
		// lands in the frame.
		if (child != contentView)
			frameView.addView(child, index, params);
		else
			super.addView(child, index, params);
	}	

	public void setText(CharSequence text) {
		titleView.setText(text);
	}

	public void setHint(CharSequence text) {
		hintView.setText(text);
	}

	public void setExpanded(boolean expanded) {
		frameView.setVisibility(expanded ? View.VISIBLE : View.GONE);
		if (expanded) {
			expandIcon.setVisibility(View.GONE);
			collapseIcon.setVisibility(View.VISIBLE);
		} else {
			expandIcon.setVisibility(View.VISIBLE);
			collapseIcon.setVisibility(View.GONE);
		}
	}

	public boolean isExpanded() {
		// Any visibility other than GONE counts as expanded.
		return frameView.getVisibility() != View.GONE;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.block_title)
			setExpanded(!isExpanded());
	}

}
