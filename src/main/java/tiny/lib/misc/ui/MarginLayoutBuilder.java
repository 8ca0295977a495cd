/*
 * Adds margin editing to builders whose params carry margins.
 */
package tiny.lib.misc.ui;

import android.view.ViewGroup;

public abstract class MarginLayoutBuilder<C extends LayoutBuilder, T extends ViewGroup.MarginLayoutParams> extends LayoutBuilder<C, T>
{
	public MarginLayoutBuilder(T layoutParams)
	{
		super(layoutParams);
	}
	public C setMargins(int left, int top, int right, int bottom)
	{
		getLayoutParams().leftMargin = left;
		getLayoutParams().topMargin = top;
		getLayoutParams().rightMargin = right;
		getLayoutParams().bottomMargin = bottom;
		// Unchecked cast to the concrete builder type C, so a chain keeps its subclass methods,
		// e.g. setMargins(0, 0, 0, 0).weight(1).
		return (C) this;
	}
}
