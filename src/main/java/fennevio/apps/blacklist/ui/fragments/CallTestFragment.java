/*
 * Runs a number test by searching contacts for the text typed into the contact field, and keeps no
 * extra state to clear.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.R;

import tiny.lib.misc.annotations.FragmentLayout;

@FragmentLayout(layout = "R.layout.call_test_fragment")
public class CallTestFragment extends NumberTestFragment {
    @Override
    protected void performTest() {
        searchContacts(contactEdit.getText().toString());
    }

    @Override
    protected void clearExtra() {

    }
}
