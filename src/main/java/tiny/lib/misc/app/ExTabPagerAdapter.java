/*
 * Pager adapter that builds each page's fragment from a stored class and argument bundle, and
 * keeps an optional header in step with the pager. It registers itself as the pager's page-change
 * listener and as the header's click listener. Scroll and selection events go first to the header,
 * then on to pageListener. As a ColorAdjuster, its applyColor switches the pager to a page.
 */
package tiny.lib.misc.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import tiny.lib.misc.app.view.ColorAdjuster;
import tiny.lib.misc.app.view.ViewPagerHeader;

@Deprecated
public class ExTabPagerAdapter extends TabPagerBase implements ViewPager.OnPageChangeListener, ColorAdjuster {
    private final Context context;
    private final ViewPager pager;
    private final ViewPagerHeader header;
    private final ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
    /**
     * Receives each page event after the header has been updated, when set.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public ExTabPagerAdapter(final FragmentActivity activity, final ViewPager pager, final ViewPagerHeader args) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.pager = pager;
        this.header = args;
        if (header != null) {
            header.setOnHeaderClickListener(this);
        }
        // Replaces any page-change listener already set on the pager.
        pager.setOnPageChangeListener(this);
    }

    public ExTabPagerAdapter(final FragmentActivity activity, final ViewPager pager) {
        this(activity, pager, null);
    }

    public void addTab(final Class<?> clss, final String title) {
        addTab(clss, null, title);
    }

    public void addTab(final Class<?> clss, final Bundle args, final String title) {
        PageEntry page = new PageEntry(clss, args);
        pages.add(page);
        if (header != null) {
	        header.addTitle(0, title);
        }
        // Makes the pager read getCount again, so the new page shows up.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(final int position) {
        PageEntry info = pages.get(position);
        // A new fragment is created on every call, by class name with the stored arguments;
        // Fragment.instantiate needs a public no-argument constructor.
        return Fragment.instantiate(context, info.clazz.getName(), info.args);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (this.header != null) {
            header.setScrollOffset(position, positionOffset, positionOffsetPixels);
        }
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        if (this.header != null) {
            header.setDisplayedPage(position);
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

	@Override
	public void applyAlpha(int alpha) {

	}

	@Override
	public void applyColor(int page) {
		// Treats the given number as a page index and moves the pager to it.
		pager.setCurrentItem(page);
	}
}
