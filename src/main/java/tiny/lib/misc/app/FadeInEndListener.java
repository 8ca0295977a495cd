/*
 * Animation listener that makes the list fragment's lazy view visible once a fade-in ends; start
 * and repeat events are ignored.
 */
package tiny.lib.misc.app;

import android.view.View;
import android.view.animation.Animation;

final class FadeInEndListener implements Animation.AnimationListener {
    final FadeLazyListViewTask task;

    FadeInEndListener(FadeLazyListViewTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reached through the task, so it acts on the same fragment the fade was started for.
        task.fragment.lazyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
