/*
 * Called when a filter pass on the contacts picker finishes; the result count is ignored and the
 * picker re-evaluates its add button.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.widget.Filter;

class FilterCompleteListener implements Filter.FilterListener {

    final ContactsPickerFragment filterOwner;

    FilterCompleteListener(ContactsPickerFragment filterOwner) {
        this.filterOwner = filterOwner;
    }

    @Override
    public void onFilterComplete(int i) {
        filterOwner.updateAddButton();
    }
}
