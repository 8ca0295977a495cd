/*
 * A dismissible tip banner. On creation it shows one title and description pair, chosen at random
 * from a string array resource. Tapping the title toggles a detail area, and the buttons step to
 * the next tip, hide the banner for this instance, or turn tips off through Config. Each time the
 * window gains focus, visibility is recomputed from Config.isShowTooltips and the dismissed flag.
 * The title animation loops only while the banner is shown and the user has not yet tapped the
 * title.
 */
package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;

import java.util.Random;

public class TooltipView extends LinearLayout implements View.OnClickListener {
	// Pairs of title and description
	private static String[] tips;

	private View expandedFrame, titleFrame, closeButton;
	private TextView titleView, descriptionView;
	private Button nextButton, hideButton, disableButton;

	/**
	 * expandedByUser stays true after the first title tap, so later focus changes never restart
	 * the animation; dismissed keeps this instance hidden.
	 */
	private boolean expandedByUser, dismissed;
	/**
	 * tipCount is half the array length, and currentTip indexes pairs, not strings.
	 */
	private int tipCount, currentTip;

	public TooltipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TooltipView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// Loaded once into a static field that all instances share.
		if (tips == null)
			tips = context.getResources().getStringArray(R.array.tooltips);

		this.setOrientation(LinearLayout.VERTICAL);

		bindViews();
		showRandomTip();
	}

	private void bindViews() {
		// Attached directly, so the layout's views become children of this LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.tooltip_layout, this, true);

		titleFrame = this.findViewById(R.id.title_frame);
		expandedFrame = this.findViewById(R.id.tooltip_expanded_frame);
		closeButton = this.findViewById(R.id.btn_close);

		titleView = (TextView) findViewById(R.id.title);
		descriptionView = (TextView) findViewById(R.id.description);

		disableButton = (Button) findViewById(R.id.btn_disable);
		hideButton = (Button) findViewById(R.id.btn_hide);
		nextButton = (Button) findViewById(R.id.btn_next);

		closeButton.setOnClickListener(this);
		titleFrame.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		disableButton.setOnClickListener(this);
	}

	private void animateTitle(boolean animate) {
		ImageView horizontalImageView = ((ImageView) this.findViewById(R.id.title_image));
		// Relies on the title image's drawable being an AnimationDrawable. Setting one-shot ends
		// the looping after the current cycle instead of stopping it at once.
		AnimationDrawable animationDrawable = (AnimationDrawable) horizontalImageView.getDrawable();
		if (animate) {
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		} else
			animationDrawable.setOneShot(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		boolean needShow = hasWindowFocus && Config.isShowTooltips() && !dismissed;
		// Losing focus leaves visibility as it was, but it still switches the animation to
		// one-shot.
		if (hasWindowFocus)
			setVisibility(needShow ? View.VISIBLE : View.GONE);

		animateTitle(needShow && !expandedByUser);
	}

	public void dismiss() {
		animateTitle(false);
		setVisibility(View.GONE);
		// Kept in memory only, so a new instance shows again.
		dismissed = true;
	}

	private void showRandomTip() {
		// With an odd-length array the last string is ignored; fewer than two strings give
		// tipCount 0, and nextInt(0) throws IllegalArgumentException.
		tipCount = tips.length / 2;

		currentTip = new Random().nextInt(tipCount);
		showTip(0);
	}

	private void showTip(int delta) {
		int tipId = currentTip + delta;

		// Wraps around: with tipCount 4, currentTip 3 and delta 1, tipId becomes 4 and then 0, so
		// the texts come from indices 0 and 1.
		if (tipId >= tipCount)
			tipId = 0;
		if (tipId < 0)
			tipId = tipCount - 1;

		currentTip = tipId;
		titleView.setText(tips[tipId * 2]);
		descriptionView.setText(tips[tipId * 2 + 1]);
	}

	private boolean isDetailsShown() {
		return expandedFrame.getVisibility() == View.VISIBLE;
	}

	private void setExpanded(boolean expand) {
		expandedFrame.setVisibility(expand ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_frame:
			// Marks user interest, so the title animation stops for good.
			expandedByUser = true;
			animateTitle(false);
			setExpanded(!isDetailsShown());
			break;

		case R.id.btn_close:
		case R.id.btn_hide:
			dismiss();
			break;

		// Does not set dismissed; the banner stays hidden on later focus changes only as long as
		// Config.isShowTooltips reports false.
		case R.id.btn_disable:
			animateTitle(false);
			this.setVisibility(View.GONE);
			Config.setShowTooltips(false);
			break;

		case R.id.btn_next:
			showTip(1);
			break;
		}
	}

}
