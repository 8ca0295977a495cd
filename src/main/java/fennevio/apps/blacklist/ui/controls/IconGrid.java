package fennevio.apps.blacklist.ui.controls;

/**
 * Layout of an IconsPanel: columns, rows and the icon index of each cell, stored column by
 * column (-1 leaves the cell empty).
 */
class IconGrid {
	final int columns;
	final int rows;
	final int[] cells;

	IconGrid(int columns, int rows, int... cells) {
		this.columns = columns;
		this.rows = rows;
		this.cells = cells;
	}
}
