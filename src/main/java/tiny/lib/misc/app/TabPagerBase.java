package tiny.lib.misc.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Fragment pager adapter that remembers the fragments the pager holds, by position.
 */
public abstract class TabPagerBase extends FragmentPagerAdapter {
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public TabPagerBase(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment at position, or null while the pager holds none there. */
    public Fragment findItem(int position) {
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return findItem(position);
    }
}
