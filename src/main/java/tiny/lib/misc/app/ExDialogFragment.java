package tiny.lib.misc.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.concurrent.atomic.AtomicBoolean;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.inject.FragmentInjector;
import tiny.lib.misc.utils.TaskExecutor;

/**
 * Base dialog fragment: its view comes from its FragmentLayout (none without one) and its
 * ViewInject fields are set once the view exists. A lazy fragment runs its injection and lazy
 * hooks on a worker thread and then removes its loading view.
 */
public class ExDialogFragment extends DialogFragment implements LazyFragment, View.OnClickListener {
    View lazyView;
    ViewGroup containerView;
    final AtomicBoolean activityCreated = new AtomicBoolean();
    Bundle activityCreatedBundle;
    private boolean lazy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = FragmentInjector.createFragmentView(this, inflater, container, savedInstanceState);
        if (view instanceof ViewGroup)
            containerView = (ViewGroup) view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (lazy) {
            TaskExecutor.submit(new LazyViewCreator(this, view, savedInstanceState));
        } else {
            FragmentInjector.injectFragment(this, view, ExDialogFragment.class);
            onLazyViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreatedBundle = savedInstanceState;
        if (!lazy)
            onLazyActivityCreated(savedInstanceState);
        synchronized (activityCreated) {
            activityCreated.set(true);
            activityCreated.notifyAll();
        }
    }

    @Override
    public void onDestroyView() {
        activityCreated.set(false);
        super.onDestroyView();
    }

    /** Runs once the fields are injected (on a worker thread when lazy). */
    protected void onLazyViewCreated(View view, Bundle savedInstanceState) {
    }

    /** Runs after onLazyViewCreated once the activity exists; a lazy fragment then removes its loading view. */
    protected void onLazyActivityCreated(Bundle savedInstanceState) {
        if (lazy)
            AppContext.runOnUiThread(new LazyViewFader(this, false, 1f));
    }

    /** Clicks of the views injected with click = true (and of Buttons). */
    @Override
    public void onClick(View v) {
    }

    Animation getFadeAnimation(float from, float to, long durationMillis) {
        Animation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMillis);
        return animation;
    }

    @Override
    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    @Override
    public void setLoadingView(View view) {
        lazyView = view;
    }

    @Override
    public void setRealViewResId(int resId) {
    }
}
