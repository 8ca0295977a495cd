/*
 * Holds one layout-params object that subclasses edit in place and hand out, plus static factories
 * for common frame and linear builders. C is the concrete builder type, so chained setters can
 * return it.
 */
package tiny.lib.misc.ui;

import android.view.ViewGroup;

public abstract class LayoutBuilder<C extends LayoutBuilder, T extends ViewGroup.LayoutParams> {
	public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	public static int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
	public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	private T layoutParams;
	public static FrameLayoutBuilder createFrameMatchParent()
	{
		return new FrameLayoutBuilder(MATCH_PARENT, MATCH_PARENT);
	}
	public static LinearLayoutBuilder createLinear(int width, int height)
	{
		return new LinearLayoutBuilder(width, height);
	}
	public static LinearLayoutBuilder createLinearMatchParent()
	{
		return new LinearLayoutBuilder(MATCH_PARENT, MATCH_PARENT);
	}
	public LayoutBuilder(T layoutParams)
	{
		this.layoutParams = layoutParams;
	}
	public T getLayoutParams()
	{
		return layoutParams;
	}
	/**
	 * Returns the same object as getLayoutParams(); no copy is made, so later builder calls still
	 * change it.
	 */
	public T get()
	{
		return layoutParams;
	}
}
