/*
 * Lays out child views in a fixed number of styled rows, one view per row. The constructor builds
 * and attaches every row up front. addToNextRow fills the rows in order, tracking the last filled
 * row in currentRow and each added view in childViews. removeAllViews resets both, so filling
 * restarts at the first row.
 */
package tiny.lib.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.ui.AttrIds;

public class ActionGridLayout extends LinearLayout {

	private ArrayList<LinearLayout> rows;
	/**
	 * Index of the last row that received a view; -1 means none yet.
	 */
	private int currentRow;
	private ArrayList<View> childViews;

	public ActionGridLayout(final Context context, final int rowCount) {
		super(context);

		childViews = new ArrayList<View>();

		currentRow = -1;
		rows = new ArrayList<LinearLayout>();

        for(int i = 0; i < rowCount; i++) {
	        rows.add(createRow());
        }
	}

    /**
     * currentRow advances on every call, including calls that return false once all rows are
     * taken.
     */
    public boolean  addToNextRow(final View view) {
		currentRow++;

		if (currentRow < rows.size()) {
			addToRow(currentRow, view);
			return true;
		}

		return false;
	}

	public int getUsedRowCount() {
		return currentRow+1;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public List<View> getChilds() {
		return childViews;
	}

	@Override
    public void removeAllViews() {
		// Empties each row, re-attaches the rows and starts filling again from the first row.
		for(ViewGroup vg : rows) {
			vg.removeAllViews();
		}

	    super.removeAllViews();
	    for(LinearLayout row : rows) {
		    addView(row);
	    }
	    currentRow = -1;
	    childViews.clear();
    }

    private LinearLayout createRow() {
		LinearLayout l = new LinearLayout(getContext());
		StyleUtils.initLayoutFromStyle(getContext(), AttrIds.actionScreenRowColumnStyle, l);
		addView(l, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenRowColumnStyle));
	    return l;
	}

	private void addToRow(final int rowId, final View view) {
		rows.get(rowId).addView(view, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenRowColumnItemStyle));
		childViews.add(view);
	}

}
