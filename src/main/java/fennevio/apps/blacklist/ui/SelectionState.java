/*
 * Pairs a list renderer with the list of selected IDs it was given, stored by reference without
 * copying.
 */
package fennevio.apps.blacklist.ui;

import java.util.ArrayList;

class SelectionState {
    ArrayList<Integer> selectedIds;
    final ListItemRenderer owner;

    public SelectionState(ListItemRenderer listItemRenderer, ArrayList arrayList) {
        this.owner = listItemRenderer;
        this.selectedIds = arrayList;
    }
}
