/*
 * When a contact suggestion is picked, stores its CallerInfo as the edit field's tag, moves the
 * cursor to the end of the text and hides the keyboard.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

import fennevio.apps.blacklist.utils.CallerInfo;

class TestItemClickListener implements AdapterView.OnItemClickListener {

    final NumberTestFragment fragment;

    TestItemClickListener(NumberTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes contactAdapter, the adapter that SetContactAdapter attaches to the
        // edit field.
        final CallerInfo ci = fragment.contactAdapter.getItem(i);
        fragment.contactEdit.setTag(ci);
        fragment.contactEdit.setSelection(fragment.contactEdit.getText().length());
        fragment.inputManager.hideSoftInputFromWindow(fragment.contactEdit.getWindowToken(), 0);
    }
}
