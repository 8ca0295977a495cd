package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.View;

import tiny.lib.misc.app.inject.FragmentInjector;
import tiny.lib.misc.utils.UiRunnable;

/**
 * Finishes an ExDialogFragment's lazy view. It injects the fragment's fields, calls
 * onLazyViewCreated, then blocks until the fragment's activityCreated flag turns true before
 * calling onLazyActivityCreated with the saved bundle. Whatever sets the flag must notify on that
 * same object, or this wait never ends.
 */
class LazyViewCreator extends UiRunnable {

    final ExDialogFragment fragment;
    final View view;
    final Bundle bundle;

    LazyViewCreator(ExDialogFragment fragment, View lazyView, Bundle savedBundle) {
        this.fragment = fragment;
        this.view = lazyView;
        this.bundle = savedBundle;
    }

    @Override
    public void run() {
        FragmentInjector.injectFragment(fragment, view, ExDialogFragment.class);
        fragment.onLazyViewCreated(view, bundle);

        try {
            synchronized (fragment.activityCreated) {
                while (!fragment.activityCreated.get()) {
                    fragment.activityCreated.wait();
                }
            }
        } catch (InterruptedException ignored) {}

        fragment.onLazyActivityCreated(fragment.activityCreatedBundle);
        onUiThread(new LazyViewAttachChecker(this));
    }

}
