/*
 * Task that fills a list fragment's fields from its lazy view and calls onLazyViewCreated. It then
 * calls onLazyActivityCreated with the stored bundle once the fragment's activityCreated flag is
 * set, blocking until another thread notifies it if needed.
 */
package tiny.lib.misc.app;

import android.os.Bundle;
import android.view.View;

import tiny.lib.misc.app.inject.FragmentInjector;
import tiny.lib.misc.utils.UiRunnable;

final class LazyListViewInitTask extends UiRunnable {
    final ExListFragment fragment;
    final View view;
    final Bundle bundle;

    LazyListViewInitTask(ExListFragment fragment, View view, Bundle bundle) {
        this.fragment = fragment;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // Uses ExFragment.class as the injector's bound, as the non-list task does.
        FragmentInjector.injectFragment(fragment, view, ExFragment.class);
        fragment.onLazyViewCreated(view, bundle);
        // Fast path: when the activity is already created, no lock is taken and nothing waits.
        if (fragment.activityCreated.get()) {
            fragment.onLazyActivityCreated(fragment.activityCreatedBundle);
            return;
        }

        try {
            synchronized (fragment.activityCreated) {
                // The flag is checked again under the lock, so a set-and-notify between the first
                // check and the wait is not missed.
                if (!fragment.activityCreated.get()) {
                    fragment.activityCreated.wait();
                }
            }
            fragment.onLazyActivityCreated(fragment.activityCreatedBundle);
        } catch (InterruptedException ignored) {

        }
    }

}
