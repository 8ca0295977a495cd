/*
 * Runnable that shows a fragment's lazy view by adding it to the container with match-parent
 * linear params and fading it in over 400 ms, or hides it by removing it.
 */
package tiny.lib.misc.app;

import android.view.View;
import android.view.animation.Animation;

import tiny.lib.misc.ui.LayoutBuilder;

final class FadeLazyViewTask implements Runnable {
    final ExFragment fragment;
    final boolean show;
    final float alpha;

    FadeLazyViewTask(final ExFragment fragment, final boolean show, final float alpha) {
        this.fragment = fragment;
        this.show = show;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        if (fragment.lazyView != null) {
            if (show) {
                final Animation animation = fragment.getFadeAnimation(0f, alpha, 400L);
                // The view is added on every show without a parent check, so it must not already
                // be attached to a parent.
                fragment.containerView.addView(fragment.lazyView, LayoutBuilder.createLinearMatchParent().getLayoutParams());
                fragment.lazyView.setVisibility(View.VISIBLE);
                fragment.lazyView.setAnimation(animation);
                animation.startNow();
            } else
                fragment.containerView.removeView(fragment.lazyView);
        }
    }
}
