package tiny.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The action bar's title and icon text, styled by the action bar's theme attributes.
 */
public class ActionTextView extends TextView {

	public ActionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
