package tiny.lib.misc.app;

import android.view.View;

/**
 * A fragment whose view FragmentInjector builds from its FragmentLayout, with a loading view shown
 * while the lazy part runs.
 */
public interface LazyFragment {
    void setLazy(boolean lazy);

    void setLoadingView(View view);

    void setRealViewResId(int resId);
}
