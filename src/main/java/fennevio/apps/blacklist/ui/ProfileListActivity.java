/*
 * Shows the lists attached to one profile, chosen by the "profile_id" extra, and lets the user
 * open, reorder, rename, remove and add them. The profile is loaded off the UI thread through
 * LoadProfileRunnable. Until that finishes, profile and adapter may be null, which is why most
 * handlers check them. Adding or removing a list, or getting back a non-cancelled result with
 * data, sets the changed flag, and onPause turns that flag into one "config_changed" intent for
 * PhoneManager. Request code 65281 opens a list's entries and 65282 picks a list to add, and only
 * the latter's result is read.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedActivity;
import fennevio.apps.blacklist.ui.controls.DropListener;
import fennevio.apps.blacklist.ui.controls.TouchListView;
import fennevio.apps.blacklist.ui.renderers.ListItemRenderer;
import fennevio.apps.blacklist.utils.ListScope;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.ui.widget.MenuPopupController;

/** Activity listing the lists of a profile
 *
 */
@FragmentLayout( layout = "R.layout.generic_button_touch_list_activity" )
public class ProfileListActivity extends ProtectedActivity 
	implements AdapterView.OnItemClickListener,
			    ItemClickListener<ProfileEntry>,
			    DropListener
{
	/**
	 * Null until the background load has finished.
	 */
	ProfileWithEntries profile;

	ExArrayAdapter<ProfileEntry> adapter;
	ListItemRenderer listRenderer;
	/**
	 * -1 means the extra was absent, and onCreate then finishes without loading.
	 */
	int profileId;

	/**
	 * Set by adds, removes and most returned results, then cleared in onPause once the service has
	 * been told.
	 */
	protected boolean changed;

	/**
	 * The popup currently shown for a row. It is replaced on each advanced2 click and nulled only
	 * after a successful dismiss.
	 */
	private MenuPopupController popupMenu;

	@ViewInject( id = "R.id.list" ) TouchListView listView;

    public static Intent createIntent( Context context, int profileId )
	{
		Intent intent = new Intent( context, AppContext.getActivityClass( ProfileListActivity.class ) );
		// onCreate reads the id back under this same key, with -1 as the default.
		intent.putExtra( "profile_id", profileId );
		return intent;
	}

	public ListView getListView()
	{
		return listView;
	}

	@Override protected void onStop()
	{
		// The renderer is created in onCreate and shut down on every stop.
		listRenderer.shutdown();
		super.onStop();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );

		// Drops go to onDrop, row taps go to onItemClick, and long presses build the context menu
		// below.
		listView.setDropListener( this );
		listView.setOnItemClickListener( this );
		listView.setOnCreateContextMenuListener( this );

		getToolbar().setMenu( R.menu.menu_default );
		getToolbar().setTitle( R.string.lists );

		profileId = getIntent().getIntExtra( "profile_id", -1 );

		listRenderer = new ListItemRenderer();
	    listRenderer.setEntryListener( this );

		// Without a valid id the screen closes and nothing is loaded.
		if( profileId != -1 )
			loadProfile();
		else
			finish();
	}

	@Override public void onActionClick( MenuItem item )
	{
		switch( item.getItemId() )
		{
			case R.id.btn_add:
				// The add button does nothing until the profile is loaded. The chosen list comes
				// back under request code 65282.
				if( profile != null )
					startActivityForResult( ListsActivity.createIntent( this, profile.profile._id ),
																 65282 );
				break;

			default:
				super.onActionClick( item );
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Guarded because the adapter exists only after loading has finished.
		if( adapter != null )
		    listRenderer.expireAll();
	}

	@Override
	public void onDrop( int from, int to )
	{
		// Passes the entry at the old position and the new index to moveTo, then redraws the rows.
		if( profile != null && adapter != null )
		{
			profile.moveTo( adapter.getItem( from ), to );
			adapter.notifyDataSetChanged();
		}
	}

	private void loadProfile()
	{   	
		TaskExecutor.submit( new LoadProfileRunnable( this ) );
	}

	@Override
	public void onItemClick( AdapterView<?> adapterView, View view, int position, long id )
	{
		if( adapter != null )
		{
			// The row position gives the entry's list id, and the profile id comes from the
			// launching intent.
			int listId = adapter.getItem( position ).getListId();
			startActivityForResult( EntriesListActivity.createIntent( this, listId, profileId ),
													    65281 );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// A cancelled result or a result without data skips this block. Any other result,
		// including one from 65281, marks the screen changed.
		if( resultCode != RESULT_CANCELED && data != null )
		{
			switch( requestCode )
			{
				case 65282:
					// A picked list id must be positive, and the default of 0 means nothing was
					// picked. For example, list_id 7 leads to addList(7).
					if( data.getIntExtra( "list_id", 0 ) > 0 )
						addList( data.getIntExtra( "list_id", 0 ) );
					break;

				default:
			}

			changed = true;
		}

    	//Текущие размеры списка могли изменится после возврата - обновим их.
    	if( adapter != null )
    		( (ListItemRenderer) adapter.getFactory() ).expireAll();

		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		// Builds the long-press menu, whose rename and remove items are handled in
		// onContextItemSelected.
		new MenuInflater( this ).inflate( R.menu.menu_profile_lists, menu );
		super.onCreateContextMenu( menu, v, menuInfo );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		// Only adapter context info carries the row position that the actions below need.
		if( item != null && item.getMenuInfo() != null &&
			item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo )
		{
			AdapterView.AdapterContextMenuInfo menu = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			switch( item.getItemId() )
			{
				case R.id.menu_rename:
					if( adapter != null )
						showRenameDialog( adapter.getItem( menu.position ) );
					break;

				case R.id.menu_remove:
					if( adapter != null )
						removeEntry( adapter.getItem( menu.position ) );
					break;
						
				default:
			}
		}

		// The base class is called for every item, including ones handled above.
		return super.onContextItemSelected( item );
	}

	private void removeEntry( ProfileEntry entry )
	{
		if( entry != null )
		{
			// Drops the entry from the in-memory profile, redraws, and flags the change for
			// onPause.
			profile.remove( entry );
			if( adapter != null )
				adapter.notifyDataSetChanged();
			changed = true;
		}
	}

	private void showRenameDialog( ProfileEntry profileList )
	{
		if( profileList != null )
		{
			// Looks the list up in the entry list cache. If no list is found, no dialog is shown,
			// and otherwise the current name is prefilled for RenameListProfileListener.
			EntryList entryList = BlacklistDao.getInstance().entryListCache.getById( profileList.getListId() );
			if( entryList != null )
				MacroDialog.createTextInputDialogById( R.string.rename_list, 0, entryList.list.name, R.string.add_list_hint,
										new RenameListProfileListener( this, entryList ),
										R.string.rename, R.string.cancel ).show();
		}
	}

	private void addList( int listId )
	{
		try 
		{
			// Any exception from adding or saving is only logged, and changed and the view are
			// then left as they were.
			profile.addEntry( DatabaseManager.getWriteSession(),
					 BlacklistDao.getInstance().entryListCache.getById( listId ) );

			// Persists the profile row after the entry has been added.
			profile.profile.save();

			if( adapter != null )
				adapter.notifyDataSetChanged();

			changed = true;
		}
		catch ( Exception e )
		{
			Logger.d( "Failed to add list" );
		}
	}

	/**
	 * Handles the per-row buttons that ListItemRenderer reports through setEntryListener.
	 */
	@Override public void onItemClick( View view, ProfileEntry entry )
	{
		switch( view.getId() )
		{
			//Advanced menu 1
			case R.id.btn_advanced1:
				// Uses the entry's own profileId rather than the profileId field.
				startActivityForResult( EntriesListActivity.createIntent( this, entry.getListId(), entry.item.profileId ),
						                65281 );
				break;

			//Advanced menu 2
			case R.id.btn_advanced2:
				// Closes any earlier popup first, and errors from that dismiss are ignored.
				if( popupMenu != null )
				{
					try
					{
						popupMenu.dismissPopup(); 
					}
					catch(Exception e)
					{
					}
				}

				popupMenu = new MenuPopupController( this, R.menu.menu_popup_list );

				//
				//If profile has "List actions" is set - set it checked
				//otherwise check "Profile actions"
				//

				int checkId = entry.getActionSource() == ListScope.List ?
										 R.id.menu_list_actions :
										 R.id.menu_profile_actions;

				//If the only profile list actions initialized - set it checked.
				checkId = entry.getActionSource() == ListScope.ProfileList ?
								          R.id.menu_profile_list_actions : checkId;

				// A ProfileList source wins, then a List source checks menu_list_actions, and any
				// other source checks menu_profile_actions. For example, ListScope.List leads to
				// menu_list_actions being checked.
				popupMenu.getMenu().findItem( checkId ).setChecked( true );
			    popupMenu.showAsDropDown( view );

			    // The listener is attached after the popup is shown, and it receives the clicked
			    // entry.
			    popupMenu.setListener( new ActionsMenuListener( this, entry ) );
			    break;

			default:
		}
	}

	private boolean dismissPopupMenu()
	{
		// Returns true only when a showing popup was dismissed without an exception, and only then
		// is popupMenu nulled.
		boolean result = false;

		if( popupMenu != null && popupMenu.isShowing() )
		{
			try
			{
				popupMenu.dismissPopup();
				popupMenu = null;
				result = true;
			}
			catch( Exception e )
			{
			}
		}

		return result;
	}

	@Override protected void onPause()
	{
		// Closes the popup before the activity loses focus.
		dismissPopupMenu();

		if( changed )
		{
			// The flag is cleared first, so a batch of edits sends a single intent.
			changed = false;
			startService( PhoneManager.createIntent( "config_changed" ) );
		}

		super.onPause();
	}

	@Override public void onBackPressed()
	{
		try
		{
			// Back first closes an open popup, and the activity leaves only when nothing was
			// dismissed. Exceptions are logged instead of thrown.
			if( !dismissPopupMenu() )
				super.onBackPressed();
		}
		catch( Exception e )
		{
			Logger.error( "PLA.onBackPressed()", e );
		}
	}
}
