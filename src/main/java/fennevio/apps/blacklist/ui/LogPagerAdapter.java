/*
 * Supplies the log screen's ViewPager with fragment pages added at run time and keeps a
 * ViewPagerHeader in step with it. Each addPage call stores a LogPageInfo and a header title.
 * getItem builds a fresh fragment from the stored class and arguments whenever the pager asks for
 * a position. Scroll and selection events go to the header, and applyColor moves the pager to a
 * given page.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import tiny.lib.misc.app.view.ColorAdjuster;
import tiny.lib.misc.app.view.ViewPagerHeader;

import java.util.ArrayList;

public class LogPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener , ColorAdjuster
  {
  /**
   * List order is pager position order; this class only appends pages and has no way to remove
   * them.
   */
  private final ArrayList<LogPageInfo> pages = new ArrayList<LogPageInfo>();
  private final Context context;
  private final ViewPager viewPager;
  private final ViewPagerHeader header;

  public LogPagerAdapter( FragmentActivity activity , ViewPager viewPager , ViewPagerHeader header )
    {
    super( activity.getSupportFragmentManager() );
    context = activity;

    this.viewPager = viewPager;

    this.header = header;
    // Registers this adapter with the header and as the pager's page change listener, so both must
    // be non-null at construction.
    this.header.setOnHeaderClickListener( this );

    this.viewPager.setOnPageChangeListener( this );
    }

  public void addPage( Class<?> clss , Bundle bundle , String title )
    {
    final LogPageInfo pageInfo = new LogPageInfo( clss , bundle );
    pages.add( pageInfo );
    header.addTitle( 0 , title );
    // Without notifyDataSetChanged, the pager would keep the old count and not show the new page.
    notifyDataSetChanged();
    }

  @Override
  public int getCount()
    {
    return pages.size();
    }

  @Override
  public Fragment getItem( int position )
    {
    final LogPageInfo pageInfo = pages.get( position );
    // The class name and bundle go to Fragment.instantiate, so each page class needs a public
    // no-argument constructor.
    return Fragment.instantiate( context , pageInfo.pageClass.getName() , pageInfo.args );
    }

  @Override
  public void onPageScrolled( int position , float positionOffset , int positionOffsetPixels )
    {
    header.setScrollOffset( position , positionOffset , positionOffsetPixels );
    }

  @Override
  public void onPageSelected( int position )
    {
    header.setDisplayedPage( position );
    }

  @Override
  public void onPageScrollStateChanged( int state )
    {}

  @Override
  public void applyAlpha( int im )
    {}

  @Override
  public void applyColor( int im )
    {
    // im is used as a page index.
    viewPager.setCurrentItem( im );
    }
  }
