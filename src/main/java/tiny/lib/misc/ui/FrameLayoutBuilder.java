/*
 * Builds FrameLayout parameters from a width and height; margins come from the parent builder.
 */
package tiny.lib.misc.ui;

import android.widget.FrameLayout;

public class FrameLayoutBuilder extends MarginLayoutBuilder<FrameLayoutBuilder, FrameLayout.LayoutParams>
{
	public FrameLayoutBuilder(int width, int height)
	{
		super(new FrameLayout.LayoutParams(width, height));
	}
}
