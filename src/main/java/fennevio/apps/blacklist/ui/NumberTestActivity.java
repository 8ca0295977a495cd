/*
 * Screen with two pager tabs, CALL and SMS, each holding a NumberTestFragment subclass under a
 * styled ViewPagerHeader. The number to test can arrive in the "number" extra and is read back
 * through getNumber. The pages coordinate through this activity: clearAllFragments resets every
 * page, and propagateNumber copies a number from one page into the others.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ProtectedPlainActivity;
import fennevio.apps.blacklist.ui.fragments.CallTestFragment;
import fennevio.apps.blacklist.ui.fragments.NumberTestFragment;
import fennevio.apps.blacklist.ui.fragments.SmsTestFragment;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExTabPagerAdapter;
import tiny.lib.misc.app.view.ViewPagerHeader;
import tiny.lib.misc.utils.MarketUtils;

@FragmentLayout(layout = "R.layout.number_test_activity")
public class NumberTestActivity extends ProtectedPlainActivity
{
    @ViewInject(id = "R.id.pager")
    ViewPager viewPager;

    @ViewInject(id = "R.id.pager_header")
    ViewPagerHeader pagerHeader;

    ExTabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        actionBar.setTitle( R.string.menu_test_number );
        actionBar.setMenu( R.menu.menu_help );

        final Resources r = getResources();
        // The active tab text and the tab indicator share pick_selected, and the fading edge
        // matches the pager background.
        final int bgColor = r.getColor( R.color.pager_background );
        final int inactiveColor = r.getColor( R.color.pager_text_inactive );
        final int activeColor = r.getColor( R.color.pick_selected );

        pagerHeader.setActiveTextColor( activeColor );
        pagerHeader.setInActiveTextColor( inactiveColor );
        pagerHeader.setTopShadowVisible( false );
        pagerHeader.setFadingEdgeColor( bgColor );

        pagerHeader.setTabColor( activeColor );
        pagerHeader.setBottomBarVisible( true );
        pagerHeader.setTabVisible( true );

        pagerAdapter = new ExTabPagerAdapter( this, viewPager, pagerHeader );
        viewPager.setAdapter( pagerAdapter );

        // Tab order fixes the page indices: 0 is CALL and 1 is SMS.
        pagerAdapter.addTab( CallTestFragment.class, "CALL" );
        pagerAdapter.addTab( SmsTestFragment.class, "SMS" );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Returns the "number" parameter written by createIntent(String).
     */
    public String getNumber()
    {
        return getStringParam( "number" );
    }

    public static Intent createIntent()
    {
        return MarketUtils.intentFor(NumberTestActivity.class);
    }

    public static Intent createIntent( String $number )
    {
        Intent $i = MarketUtils.intentFor(NumberTestActivity.class);
        $i.putExtra("number", $number);
        return $i;
    }

    /**
     * Resets every page that has a fragment; null pages are skipped.
     */
    public void clearAllFragments()
    {
        for( int i = 0; i < pagerAdapter.getCount(); i++ )
        {
            NumberTestFragment $ntf = (NumberTestFragment)pagerAdapter.getFragment( i );
            if( $ntf != null )
                $ntf.reset();
        }
    }

    /**
     * Skips the calling fragment by reference so it does not get its own number back, and skips
     * null pages.
     */
    public void propagateNumber( NumberTestFragment $self, String $number )
    {
        for( int i = 0; i < pagerAdapter.getCount(); i++ )
        {
            NumberTestFragment $ntf = (NumberTestFragment)pagerAdapter.getFragment( i );
            if( $ntf != null && $self != $ntf )
                $ntf.setContactText( $number );
        }
    }
}
