/*
 * Builds the log screen's pages: first an ALL page with no arguments, then one page per non-empty
 * reason list, with the list name passed under "list_name" and shown in upper case. For reason
 * lists "", "Work" and "Home", this adds ALL, WORK and HOME. Any exception stops further pages and
 * is ignored.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.fragments.LogFragment;
import tiny.lib.misc.utils.StringUtils;

class LoadLogFragmentsRunnable implements Runnable
  {
  final ExportLogsRunnable task;

  LoadLogFragmentsRunnable( ExportLogsRunnable task )
    {
    this.task = task;
    }

  @Override
  public void run()
    {
    try
      {
      task.activity.pagerAdapter.addPage( LogFragment.class , null , task.activity.getString( R.string.all ).toUpperCase() );
      task.activity.viewPager.setCurrentItem( 1 );

      for ( final String reasonList : task.activity.getReasonList() )
        if ( !StringUtils.isEmpty( ( CharSequence ) reasonList ) )
          {
          final Bundle bundle = new Bundle();
          bundle.putString( "list_name" , reasonList );
          task.activity.pagerAdapter.addPage( LogFragment.class , bundle , reasonList.toUpperCase() );
          }
      }
    catch ( Exception ignored )
      {}
    }
  }
