/*
 * Runnable that fades a list fragment's lazy view in or out over 400 ms, using FadeInEndListener
 * or FadeOutEndListener to set the final visibility. It does nothing while the lazy view is null.
 */
package tiny.lib.misc.app;

import android.view.View;
import android.view.animation.Animation;

final class FadeLazyListViewTask implements Runnable {
    final ExListFragment fragment;
    final boolean show;
    final float alpha;

    FadeLazyListViewTask(final ExListFragment fragment, final boolean show, final float alpha) {
        this.fragment = fragment;
        this.show = show;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        if (fragment.lazyView != null) {
            if (show) {
                // Show acts only on a view that is not visible, so repeated show requests do not
                // restart the fade.
                if (fragment.lazyView.getVisibility() != View.VISIBLE) {
                    final Animation animation = fragment.getFadeAnimation(0f, alpha, 400L);
                    animation.setAnimationListener(new FadeInEndListener(this));
                    // Made visible before the animation starts, so the fade from 0 to alpha is
                    // drawn.
                    fragment.lazyView.setVisibility(View.VISIBLE);
                    fragment.lazyView.startAnimation(animation);
                }
            } else {
                // Hide acts only on a visible view; the view stays in the layout until the
                // fade-out listener sets it GONE.
                if (fragment.lazyView.getVisibility() == View.VISIBLE) {
                    final Animation animation = fragment.getFadeAnimation(alpha, 0f, 400L);
                    animation.setAnimationListener(new FadeOutEndListener(this));
                    fragment.lazyView.startAnimation(animation);
                }
            }
        }
    }
}
