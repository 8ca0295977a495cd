/*
 * Animation listener that sets the list fragment's lazy view to GONE when its fade-out ends; start
 * and repeat events are ignored.
 */
package tiny.lib.misc.app;

import android.view.View;
import android.view.animation.Animation;

final class FadeOutEndListener implements Animation.AnimationListener {
    final FadeLazyListViewTask task;

    FadeOutEndListener(FadeLazyListViewTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the space the view took in the layout.
        task.fragment.lazyView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
