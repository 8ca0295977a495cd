/*
 * Attaches the test fragment's contact adapter to its contact edit field on the UI thread.
 */
package fennevio.apps.blacklist.ui.fragments;

class SetContactAdapter implements Runnable {
    final NumberTestFragment fragment;

    SetContactAdapter(NumberTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.contactEdit.setAdapter(fragment.contactAdapter);
    }
}
