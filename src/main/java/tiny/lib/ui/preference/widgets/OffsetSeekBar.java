/*
 * Lets a seek bar span any min to max range by keeping the underlying bar at 0 through max minus
 * min and adding min back on reads. It registers itself as the underlying change listener and
 * relays each event to the outside listener, reporting getPosition in place of raw progress.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import android.widget.SeekBar;

public class OffsetSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private OnSeekBarChangeListener changeListener;
	private int min = 0;
	private int max = 100;

	public OffsetSeekBar(Context context) {
		super(context);
		installListener();
	}

	private void installListener() {
		// Calls super because the overridden setter only stores the outside listener.
		super.setOnSeekBarChangeListener(this);
	}

	@Override
	public int getMin() {
		return min;
	}
	
	@Override
	public void setMin(int min) {
		this.min=min;
		// Reapplies max so the underlying range reflects the new offset.
		setMax(max);
	}
	
	public int getPosition() {
		// With min 10 and raw progress 5, this returns 15.
		return super.getProgress()+getMin();
	}

	public void setPosition(int position) {
		// Values below min are raised to min, so raw progress never goes negative.
		super.setProgress(( position<getMin() ? getMin() : position ) - getMin());
	}
	
	@Override
	public int getProgress() {
		return super.getProgress();
	}

	@Override
	public void setProgress(int position) {
		super.setProgress(position);
	}
	
	@Override
	public void setMax(int max) {
		this.max=max;
		// With min 10 and max 100, the underlying bar gets a max of 90.
		super.setMax(this.max-getMin());
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		changeListener=l;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (changeListener!=null)
			changeListener.onProgressChanged(this, getPosition(), fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (changeListener!=null)
			changeListener.onStartTrackingTouch(this);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (changeListener!=null)
			changeListener.onStopTrackingTouch(this);
	}


}
