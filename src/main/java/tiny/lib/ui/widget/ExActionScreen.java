/*
 * Arranges its children in a grid of ActionGridLayout rows, with three columns in landscape and
 * two in portrait. Any non-row child passed to addView goes into the last row that still has room,
 * or into a new row. On a configuration change or setLandscape, the rows are emptied into
 * pendingViews and removed, and the children are placed again with the new column count.
 */
package tiny.lib.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tiny.lib.ui.AttrIds;

public class ExActionScreen extends LinearLayout {

	ArrayList<ActionGridLayout> rows = new ArrayList<ActionGridLayout>();
	ArrayList<View> pendingViews = new ArrayList<View>();

	public ExActionScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExActionScreen(Context context) {
		this(context, null);
		init();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {

		if (child instanceof ActionGridLayout) {
			super.addView(child, index, params);
		} else {
			getFreeRow().addToNextRow(child);
		}
	};

	protected int getColumnCount() {
		return isLandscape() ? 3 : 2;
	}

	protected boolean isLandscape() {
		// Once setLandscape has been called, forceLandscape stays true and the device orientation
		// is no longer consulted.
		return forceLandscape ? landscape : getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public boolean forceLandscape;
	public boolean landscape;

	public void setLandscape(boolean value) {
		forceLandscape = true;
		landscape = value;
		// rebuildRows must run before removeAllViews so the children are collected from the rows
		// first. Five children in portrait become rows of 2, 2 and 1; in landscape they become
		// rows of 3 and 2.
		rebuildRows();
		removeAllViews();
		for (View child : pendingViews) {
			getFreeRow().addToNextRow(child);
		}
	}

	@Override
	@TargetApi(8)
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		rebuildRows();

		removeAllViews();
		for (View child : pendingViews) {
			getFreeRow().addToNextRow(child);
		}
	}

	private void applyStyle() {
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionScreenStyle, this);
	}

	private ActionGridLayout createRow() {
		ActionGridLayout actionGrid = new ActionGridLayout(getContext(), getColumnCount());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionScreenRowStyle, actionGrid);
		addView(actionGrid, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenRowStyle));
		rows.add(actionGrid);
		return actionGrid;
	}

	private void init() {
		applyStyle();
	}

	private void rebuildRows() {

		pendingViews.clear();

		for (ActionGridLayout row : rows) {
			pendingViews.addAll(row.getChilds());
			row.removeAllViews();
		}
		rows.clear();
	}

	/**
	 * Reuses the last row while its getUsedRowCount() is below the column count; otherwise appends
	 * a new row through createRow.
	 */
	private ActionGridLayout getFreeRow() {

		int columnCount = isLandscape() ? 3 : 2;

		ActionGridLayout row;
		if (rows.size() > 0) {
			row = rows.get(rows.size() - 1);
			if (row.getUsedRowCount() < columnCount) {
				return row;
			}
		}

		row = createRow();
		return row;
	}
}
