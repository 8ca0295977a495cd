/*
 * Lists every profile, marks the active one, and on tap either switches the active profile or, in
 * pick mode, returns the tapped profile's id to the caller. run() executes through TaskExecutor to
 * build the adapter and passes the active profile's position to RefreshProfilesRunnable on the UI
 * thread. A receiver for "ProfilesActivity.ACTION_CONFIG_CHANGED" is registered from onStart to
 * onStop. When a schedule is running, a tap does not switch directly but asks the user through
 * ProfileResetConfirmListener. Adding, renaming and deleting go through MacroDialog dialogs.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.renderers.ProfileListRenderer;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.StringClickListener;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;

@FragmentLayout( layout = "R.layout.generic_list_activity" )
public class ProfilesActivity
	extends ProtectedListActivity
	implements ItemClickListener<ProfileWithEntries>,
	            Runnable,
	            StringClickListener
{
	/**
	 * Read from the "pick_mode" extra. It decides both the adapter's choice mode and what a row
	 * tap does.
	 */
	private boolean pickMode;

	ExArrayAdapter<ProfileWithEntries> adapter;
	private ProfileListRenderer renderer;
	/**
	 * Non-null exactly while registered, which keeps onStart from registering twice.
	 */
	private ProfilesConfigReceiver configReceiver;

	public static Intent getConfigChangedIntent()
	{
		// Its action matches the filter registered in onStart.
		return new Intent( "ProfilesActivity.ACTION_CONFIG_CHANGED" );
	}

	@Override protected void onStart()
	{
		super.onStart();

		if( configReceiver == null )
		{
			configReceiver = new ProfilesConfigReceiver( this );
			registerReceiver( configReceiver, new IntentFilter( "ProfilesActivity.ACTION_CONFIG_CHANGED" ) );
		}
	}

	@Override protected void onStop()
	{
		if( configReceiver != null )
		{
			unregisterReceiver( configReceiver );
			configReceiver = null;
		}

		// The renderer is created in onCreate and shut down on every stop.
		renderer.shutdown();

		super.onStop();
	}

	final void loadProfiles()
	{
		// Does the same as the submit at the end of onCreate, running run() on the executor.
		TaskExecutor.submit( this );
	}

	public static Intent createIntent( Context cotnext )
	{
	    return new Intent( cotnext, AppContext.getActivityClass( ProfilesActivity.class ) ); 
	}

	public static Intent createIntent( Context context, String pass )
	{
		Intent intent = new Intent( context, AppContext.getActivityClass( ProfilesActivity.class ) );
		// The password travels under the "password_ex" key.
		intent.putExtra( "password_ex", pass );
		return intent;
	}

	/**
	 * Adds "pick_mode" to the plain intent. Without it, getBooleanParam defaults to false.
	 */
	public static Intent createIntent( Context context, boolean pick )
	{
		Intent intent = createIntent( context );
		intent.putExtra( "pick_mode", pick );
		return intent;
	}

	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		checkPassword();

		getToolbar().setMenu( R.menu.menu_default );
		getToolbar().setTitle( R.string.profiles );

		getListView().setOnCreateContextMenuListener( this );

		renderer = new ProfileListRenderer();
		// The raw cast lets the renderer's button clicks reach onItemClick.
		renderer.setEntryListener( (ItemClickListener) this );

		pickMode = getBooleanParam( "pick_mode", false );

		// The list is filled later, once run() has built the adapter.
		TaskExecutor.submit( this );
	}

	private int getChoiceMode()
	{
		// Passed to the adapter as its choice mode, 2 when picking and 5 otherwise.
		return pickMode ? 2 : 5;
	}

	@Override public void run()
	{
		ReadOnlyList<ProfileWithEntries> profiles = BlacklistDao.getInstance().profileCache.getAll();
		// The active profile's index in the cached list tells the UI-thread refresh which row to
		// mark.
		int position = profiles.indexOf( Config.getActiveProfile() );

		// The adapter is assigned on the executor thread, so the UI handlers check it for null
		// until then.
		adapter = new ExArrayAdapter<ProfileWithEntries>( this,
														  profiles,
														  getChoiceMode(),
														  renderer );

		runOnUiThread( new RefreshProfilesRunnable( this, position ) );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
    	//Текущие размеры списка могли изменится после возврата - обновим их.
    	if( adapter != null )
    		( (ProfileListRenderer) adapter.getFactory() ).expireAll();

		// Request codes are not inspected, and every return only expires cached list sizes.
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override protected void onResume()
	{
		super.onResume();
    	//Текущие размеры списка могли изменится после возврата - обновим их.
    	if( adapter != null )
    		( (ProfileListRenderer) adapter.getFactory() ).expireAll();
	}

	@Override public void onActionClick( MenuItem item )
	{
		switch( item.getItemId() )
		{
			case R.id.btn_add:
				// This activity is the StringClickListener, so the typed name arrives in onClick
				// below.
				MacroDialog.createTextInputDialogByIds( R.string.add_profile, 0, 0, R.string.add_profile_hint,
								this, R.string.add, R.string.cancel ).show();
				break;

			default:
				super.onActionClick( item );
		}
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		if( adapter != null )
		{
			// In pick mode a tap ends the screen with a result, and otherwise it changes the
			// active profile.
			if( pickMode )
			{
				returnSelectedProfile( adapter.getItem( position ) );
				finish();
			}
			else
				switchToProfile( adapter.getItem( position ) );
		}
	}

	private void returnSelectedProfile( ProfileWithEntries profile )
	{
		// A null profile yields RESULT_CANCELED instead of an id.
		if( profile != null )
		{
			Intent intent = new Intent();
			intent.putExtra( "profile_id", profile.profile._id );
			setResult( RESULT_OK, intent );
		}
		else
			setResult( RESULT_CANCELED );
	}

	private void switchToProfile( ProfileWithEntries profile )
	{
		if( profile != null )
		{
			// Schedules are considered only when both schedules and the service are enabled.
			boolean scheduling = Config.isSchedulesEnabled() && Config.isServiceEnabled();

			if( scheduling )
			{
				Schedule schedule = BlacklistDao.getInstance().scheduleCache.getCurrentSchedule( System.currentTimeMillis() );
				// Decides whether the current schedule is idle, given the time of the last manual
				// switch and the current time.
				boolean scheduleInActive = ScheduleCache.isInactiveNow( schedule, Config.getActiveProfileSwitchTime(), System.currentTimeMillis() );

				//Если где-то стоит - отдельная проверка...
				if( schedule != null && !scheduleInActive )
				{
					// A running schedule blocks a direct switch, and ProfileResetConfirmListener
					// acts on the choice among the three buttons.
					MacroDialog.createAlertDialogById( R.string.msg_schedule_running,
						new ProfileResetConfirmListener( this, profile ),
						R.string.btn_disable_all_scheduling,
						R.string.btn_dont_switch,
						R.string.btn_disable_current_scheduling ).show();
				}
				else
				{
					// Reached when no schedule is current or the current one is inactive. The
					// switch time is reset only when a schedule exists, before the profile id is
					// stored.
					adapter.clearSelection();
					adapter.setSelected( profile, true );

					if( schedule != null )
						Config.setActiveProfileSwitchTime( 0L );
					Config.setActiveProfileId( profile.profile._id );
				}
			}
			else
			{
				// Without scheduling, the switch time is always reset to 0 and the tapped profile
				// becomes active.
				adapter.clearSelection();
				adapter.setSelected( profile, true );

				Config.setActiveProfileSwitchTime( 0L );
				Config.setActiveProfileId( profile.profile._id );
			}
		}
	}

	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		new MenuInflater( this ).inflate( R.menu.menu_generic_entry, menu );
		super.onCreateContextMenu( menu, v, menuInfo );
	}

	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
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

				case R.id.menu_delete:
					if( adapter != null )
						confirmDelete( adapter.getItem( menu.position ) );					
					break;
					
				default:
			}
		}

		return super.onContextItemSelected( item );
	}

	private void confirmDelete( ProfileWithEntries profile )
	{
		if( profile != null )
		{
			// The active profile cannot be deleted, and the user gets an error dialog with only an
			// OK button.
			if( profile.profile._id == Config.getActiveProfileId() )
			{
				MacroDialog.createAlertDialogFromIds( R.string.error, R.string.confirm_delete_act_profile, true,
									  	   					null,
									  	   					R.string.ok ).show();
			}
			else
			{
				// A profile with entries needs confirmation through DeleteProfileListener, while
				// an empty one is removed from the cache at once and the list is redrawn.
				if( profile.getAll().size() > 0 )
					MacroDialog.createAlertDialogFromIds( R.string.confirm, R.string.confirm_delete_profile, true,
							new DeleteProfileListener( this, profile ),
							R.string.delete, R.string.cancel ).show();
				else
				{
					BlacklistDao.getInstance().profileCache.remove( profile );
					if( adapter != null )
						adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void showRenameDialog( ProfileWithEntries profile )
	{
		if( profile != null )
		{
			MacroDialog.createTextInputDialogById( R.string.rename_profile, 0, profile.profile.name, R.string.add_profile_hint,
									new RenameProfileListener( this, profile ),
									R.string.rename, R.string.cancel ).show();
		}
	}

	@Override
	public void onClick( DialogInterface dialog, int button, String text )
	{
		// Ignores the negative button and empty text. Otherwise it names the profile returned by
		// profileCache.get() with the text and saves it.
		if( button == DialogInterface.BUTTON_POSITIVE && !StringUtils.isEmpty( text ) )
		{
			ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.get();
			profile.profile.name = text;
			profile.profile.save();
			if( adapter != null )
				adapter.notifyDataSetChanged();
		}
	}

	@Override public void onItemClick( View view, ProfileWithEntries profile )
	{
		switch( view.getId() )
		{
			case R.id.btn_advanced1:
				// Opens the profile's lists under request code 65281.
				startActivityForResult( ProfileListActivity.createIntent( this, profile.profile._id ),
						                65281 );
				break;

			case R.id.btn_advanced2:
				// Opens the action chain editor for this profile's actionChainId under request
				// code 65282, with -1 and null as the remaining arguments.
				startActivityForResult( ActionsChainActivity
											.createIntent( profile.profile._id, -1,
															profile.profile.actionChainId, null ),
							            65282 );

				break;

			default:
		}
	}
}
