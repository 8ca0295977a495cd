/*
 * Builds LinearLayout parameters with chainable gravity and weight setters.
 */
package tiny.lib.misc.ui;

import android.widget.LinearLayout;

public class LinearLayoutBuilder extends MarginLayoutBuilder<LinearLayoutBuilder, LinearLayout.LayoutParams>
{
	public LinearLayoutBuilder(int width, int height)
	{
		super(new LinearLayout.LayoutParams(width, height));
	}
	public LinearLayoutBuilder gravity(int gravity)
	{
		getLayoutParams().gravity = gravity;
		return this;
	}
	/**
	 * Leftover space splits by weight; siblings with weights 1 and 2 take a third and two thirds.
	 */
	public LinearLayoutBuilder weight(float weight)
	{
		getLayoutParams().weight = weight;
		return this;
	}
}
