/*
 * Seek bar for a duration in seconds (SecToMin) or minutes (MinToHour). Bar positions 0 to 120 map
 * to values 0 to 60 at two positions per unit, and later positions map in coarser steps.
 * getPosition and setPosition convert between the bar and the value, and setTime and getTime
 * convert that value to and from milliseconds.
 */
package tiny.lib.ui.preference.widgets;

import android.content.Context;
import tiny.lib.log.Logger;

public class TimeSeekBar extends OffsetSeekBar {

	private SeekUnit type;

	public TimeSeekBar(Context context) {
		super(context);
		initType(context);
	}

	private void initType(Context context) {
		setType(SeekUnit.MinToHour);
	}

	public void setType(SeekUnit type) {
		// This is stored first because the overridden setPosition, called next, switches on it.
		this.type=type;
		switch(type) {
		case SecToMin:
			setPosition(1);
			setMin(getMin());
			setMax(360);
			break;
		default:
			setPosition(1);
			setMin(getMin());
			setMax(228);
			break;
		}
	}

	@Override
	public int getPosition() {
		int p=super.getPosition();
		// maps the bar position to a value: finer steps on the lower part of the bar
		int r;
		switch(type) {
		case SecToMin:
		{
			// 0 - 120: value 0-60sec
			if (p<=120)
				r=Math.max(getMin(),Math.round(p/2F));
			else
				r=Math.max(Math.round((p-120F)/4F)*60,60);
			break;
		}
		// For example, position 140 gives round(20/4)*30 = 150 minutes, and position 154 gives
		// round(20/4)*60 = 300.
		default:
		{
			// 0 - 120: value 0-60min
			if (p<=120)
				r=Math.max(getMin(),Math.round(p/2F));
			else if (p<=148)
				r=Math.max(Math.round((p-120F)/4F)*30,60);
			else {
				r=Math.max(Math.round((p-134F)/4F)*60,60);
			}
			break;
		}
		}
		return r;
	}

	public void setTime(long ms) {
		Logger.debug("SeekTime.setTime(%s)", ms);
		switch(type) {
		case SecToMin:
			setPosition((int)(ms/1000));
			break;
		case MinToHour:
			// This truncates to whole minutes, so 90000 ms becomes 1.
			setPosition((int)(ms/1000/60));
			break;
		default:
			break;
		}
	}
	
	public long getTime() {
		switch(type) {
		case MinToHour:
			return getPosition()*1000L*60L;
		case SecToMin:
		default:
			return getPosition()*1000L;
		}
	}

	@Override
	public void setPosition(int sec) {
		// inverse of getPosition: maps a value to the bar position
		int s;
		switch(type) {
		case SecToMin:
			if (sec<=60)
				s=sec*2;
			else {
				s=120+Math.round(sec/60F*4F);
			}
			break;
		default:
			if (sec<=60)
				s=sec*2;
			else {
				// For MinToHour, 90 maps to 120 + round(90/30*4) = 132, which getPosition turns
				// back into 90.
				s=(sec<=210 ? 120 : 134)+Math.round(sec/(sec<=210 ? 30F : 60F)*4F);
			}
			break;
		}
		super.setPosition(s);
	}

}
