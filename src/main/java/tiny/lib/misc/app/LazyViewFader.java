package tiny.lib.misc.app;

import android.view.View;
import android.view.animation.Animation;

import tiny.lib.misc.ui.LayoutBuilder;

/**
 * Shows or hides an ExDialogFragment's lazy view inside its container. When showing, it adds the
 * view with match-parent layout params and runs a fade from 0 to the given alpha with a duration
 * of 400. When hiding, it removes the view. It does nothing while lazyView is null.
 */
class LazyViewFader implements Runnable {

    final ExDialogFragment fragment;
    final boolean visible;
    final float alpha;

    LazyViewFader( ExDialogFragment fragment, boolean visible, float alpha) {
        this.fragment = fragment;
        this.visible = visible;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        if ( fragment.lazyView != null) {
            if (visible) {
                Animation a = fragment.getFadeAnimation(0, alpha, 400);
                // Android's addView throws if lazyView already has a parent, so it must be
                // detached before a visible fade.
                fragment.containerView.addView(fragment.lazyView, LayoutBuilder.createLinearMatchParent().getLayoutParams());
                fragment.lazyView.setVisibility(View.VISIBLE);
                fragment.lazyView.setAnimation(a);
                a.startNow();
            }
            else
                fragment.containerView.removeView(fragment.lazyView);
        }
    }
}
