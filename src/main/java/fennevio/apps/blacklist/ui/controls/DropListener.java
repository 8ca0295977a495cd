package fennevio.apps.blacklist.ui.controls;

/**
 * Told by TouchListView when a dragged row is dropped: from and to are adapter positions.
 */
public interface DropListener {
	void onDrop(int from, int to);
}
