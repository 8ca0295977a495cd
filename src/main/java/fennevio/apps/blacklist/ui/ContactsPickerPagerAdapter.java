/*
 * Supplies a ViewPager with contacts-picker fragments and keeps a title header in step with it.
 * addTab records each page's fragment class and arguments and adds a header title; getItem then
 * instantiates the fragment on demand. Scroll and selection callbacks move the header, and
 * applyColor moves the pager. When scrolling settles on a different page, that page's selection is
 * cleared and its add button refreshed.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import tiny.lib.misc.app.view.ColorAdjuster;
import tiny.lib.misc.app.view.ViewPagerHeader;
import fennevio.apps.blacklist.ui.fragments.ContactsPickerFragment;
import tiny.lib.misc.app.ExTabPagerAdapter;

import java.util.ArrayList;

public class ContactsPickerPagerAdapter extends ExTabPagerAdapter implements ViewPager.OnPageChangeListener, ColorAdjuster {

    private final ContactsPickerActivity activity;
    private final ViewPager viewPager;
    private final ViewPagerHeader header;

    /**
     * Ordered page list: an index here is the pager position, and its size is the page count.
     */
    private final ArrayList<PageInfo> pages = new ArrayList<PageInfo>();

    @Override
    public int getCount() {
        return pages.size();
    }

    public ContactsPickerFragment createFragment(int position) {
        final PageInfo info = pages.get(position);

        // The fragment is built by class name with the stored arguments, so the cast fails unless
        // the page class is a ContactsPickerFragment.
        final ContactsPickerFragment fragment = (ContactsPickerFragment) Fragment.instantiate(
                activity, info.type.getName(), info.arguments);

        return fragment;
    }

    /**
     * Add page
     */
    @Override
    public void addTab(Class<?> clinfo, Bundle args, String title) {
        PageInfo item = new PageInfo(clinfo, args);
        pages.add(item);
        header.addTitle(0, title);

        notifyDataSetChanged();
    }

    @Override
    public void addTab(Class<?> clinfo, String title) {
        addTab(clinfo, null, title);
    }

    public ContactsPickerPagerAdapter(final ContactsPickerActivity activity, final ViewPager viewPager, final ViewPagerHeader header) {
        super(activity, viewPager);


        this.activity = activity;
        this.viewPager = viewPager;
        this.header = header;

        // The adapter is both the header click listener and the page change listener, so it drives
        // syncing in both directions.
        this.header.setOnHeaderClickListener(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            // Acts only when the settled page differs from the last one recorded. For example,
            // swiping from 0 toward 1 and back to 0 before idle changes nothing.
            if (currentPage != viewPager.getCurrentItem()) {

                // A null fragment is skipped, but currentPage is still updated.
                if (getFragment(viewPager.getCurrentItem()) != null) {
                    getFragment(viewPager.getCurrentItem()).clearSelection();
                    getFragment(viewPager.getCurrentItem()).updateAddButton();
                }
                currentPage = viewPager.getCurrentItem();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        header.setScrollOffset(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        header.setDisplayedPage(position);
    }

    @Override
    public void applyColor(int position) {
        // applyColor jumps the pager to the given position, while applyAlpha does nothing.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void applyAlpha(int alpha) {
    }

    private int currentPage = 0;

    public ContactsPickerFragment getFragment(int index){
        return (ContactsPickerFragment) super.findItem(index);
    }


    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    @Override
    public Fragment findItem(int i) {
        return getFragment(i);
    }
}
