/*
 * Lays out up to ten icon resource ids in a TableLayout grid. setIcons clears the old rows, picks
 * a fixed grid shape from the icon count and then builds one TableRow per grid row. Cells are read
 * column-major, so icons run down each column before moving to the next.
 */
package fennevio.apps.blacklist.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

public class IconsPanel extends TableLayout {

	public IconsPanel(Context context) {
		super(context);
	}

	public IconsPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

	}

	public void setIcons(ArrayList<Integer> iconIds) {

		this.removeAllViews();

		// A null or empty list leaves the panel with no rows.
		if (iconIds == null || iconIds.size() == 0)
			return;

		// Columns, rows and the icon index of each cell (-1 leaves the cell empty)
		IconGrid grid = null;

		// For odd counts the first cell is -1, which leaves that slot empty and shifts the icons
		// by one.
		switch (iconIds.size()) {
		case 1:
			grid = new IconGrid(1, 1, 0);
			break;
		case 2:
			grid = new IconGrid(1, 2, 0, 1);
			break;
		case 3:
			grid = new IconGrid(2, 2, -1, 0, 1, 2);
			break;
		case 4:
			grid = new IconGrid(2, 2, 0, 1, 2, 3);
			break;
		case 5:
			grid = new IconGrid(3, 2, -1, 0, 1, 2, 3, 4);
			break;
		case 6:
			grid = new IconGrid(3, 2, 0, 1, 2, 3, 4, 5);
			break;
		case 7:
			grid = new IconGrid(4, 2, -1, 0, 1, 2, 3, 4, 5, 6);
			break;
		case 8:
			grid = new IconGrid(4, 2, 0, 1, 2, 3, 4, 5, 6, 7);
			break;
		case 9:
			grid = new IconGrid(5, 2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8);
			break;
		case 10:
			grid = new IconGrid(5, 2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
			break;

		default:
			// Any count above ten ends here with a RuntimeException.
			throw new RuntimeException("More that 9 state icons does nto supported");
		}

		if (grid.cells == null) {
			return;
		}

		Context ctx = getContext();

		for (int r = 0; r < grid.rows; r++) {

			TableRow iconRow = new TableRow(ctx);

			// The row is attached first and then filled cell by cell.
			this.addView(iconRow);

			for (int c = 0; c < grid.columns; c++) {

				// Column-major lookup: with grid.rows 2, the cell at row 1, column 2 reads cells[2
				// * 2 + 1], which is cells[5].
				int idx = c * grid.rows + r;
				int iconIdx = grid.cells[idx];

				TableRow.LayoutParams params = iconRow.generateLayoutParams((AttributeSet) null);
				// Pins the cell to its column explicitly.
				params.column = c;

				ImageView icon = new ImageView(ctx);
				// Padding is in pixels.
				icon.setPadding(2, 2, 2, 2);

				iconRow.addView(icon, params);

				// Empty cells and null ids still get a blank ImageView, so the columns stay
				// aligned.
				if (iconIdx >= 0) {
					Integer iconId = iconIds.get(iconIdx);
					if (iconId != null)
						icon.setImageResource(iconId.intValue());
				}
			}

		}
	}

}
