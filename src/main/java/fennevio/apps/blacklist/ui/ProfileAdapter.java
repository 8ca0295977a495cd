/*
 * Lists every NotifyIcon through a NotificationIconRenderer built with the default name.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;

import fennevio.apps.blacklist.notifications.NotifyIcon;
import tiny.lib.misc.app.ExArrayAdapter;

class ProfileAdapter extends ExArrayAdapter<NotifyIcon>
  {
  public ProfileAdapter( Context ctx , String defaultName )
    {
    super( ctx , NotifyIcon.getAll() , 0 , new NotificationIconRenderer( defaultName ) );
    }

  public int indexOfProfile( NotifyIcon profile )
    {
    // Searches a fresh getAll result, so the index matches adapter positions only while getAll
    // keeps the same order.
    return NotifyIcon.getAll().indexOf( profile );
    }
  }
