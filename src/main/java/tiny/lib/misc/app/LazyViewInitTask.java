/*
 * Task that prepares a fragment's lazy view. It fills fields from the view, calls
 * onLazyViewCreated, waits for the activityCreated flag, calls onLazyActivityCreated, then posts a
 * LazyViewParentCheck to the UI thread.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.View;

import tiny.lib.misc.app.inject.FragmentInjector;
import tiny.lib.misc.utils.UiRunnable;

final class LazyViewInitTask extends UiRunnable {
    final ExFragment fragment;
    final View view;
    final Bundle bundle;

    LazyViewInitTask(ExFragment fragment, View view, Bundle bundle) {
        this.fragment = fragment;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        FragmentInjector.injectFragment(fragment, view, ExFragment.class);
        fragment.onLazyViewCreated(view, bundle);
        // Ensure that onActivityCreated complete before
        if (!fragment.activityCreated.get())
            try {
                synchronized (fragment.activityCreated) {
                    // The flag is re-checked after each wake-up, so the wait ends only once the
                    // flag is set.
                    while (!fragment.activityCreated.get())
                        fragment.activityCreated.wait();
                }
            } catch (InterruptedException ignored) {

            }
        // Reached either with the flag set or after an interrupt, because the catch does not
        // return.
        fragment.onLazyActivityCreated(fragment.activityCreatedBundle);

        // Posted only after both lazy callbacks have run.
        onUiThread(new LazyViewParentCheck(this));
    }

}
