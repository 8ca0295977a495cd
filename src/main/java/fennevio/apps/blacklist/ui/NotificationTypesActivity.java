/*
 * List screen of all stored notification settings records. A row tap (through the renderer's entry
 * listener or the list's own item click) and the rename context item both open
 * NotificationSettingsActivity with that record's _id. The add action opens it with -1. Delete is
 * offered in the context menu but disabled for items whose isActionEnabled returns true. The
 * adapter is built once from getAll() in onCreate and notified on resume and after a delete.
 */
package fennevio.apps.blacklist.ui;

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
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.MarketUtils;

@FragmentLayout(layout = "R.layout.generic_list_activity")
public class NotificationTypesActivity extends ProtectedListActivity
    implements ItemClickListener<RawNotificationSettings>
{
    ExArrayAdapter<RawNotificationSettings> adapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        actionBar.setTitle( R.string.notification_types_title );
        actionBar.setMenu( R.menu.menu_default );

        // Built from a single getAll() call at creation. onResume and delete only call
        // notifyDataSetChanged on this adapter.
        adapter = new ExArrayAdapter<>( this,
            BlacklistDao.getInstance().notificationSettingsDao.getAll(),
            0, new NotificationSettingsRenderer() );

        // getFactory hands back the renderer passed above. The cast lets this activity register as
        // its entry listener, which leads to onItemClick.
        NotificationSettingsRenderer f = (NotificationSettingsRenderer)adapter.getFactory();
        f.setEntryListener( this );

        getListView().setOnCreateContextMenuListener( this );
        setListAdapter( adapter );
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
    {
        MenuInflater $mi = new MenuInflater( this );
        $mi.inflate( R.menu.menu_generic_entry, menu );

        // info.position picks the adapter item the menu was opened on.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        RawNotificationSettings $item = adapter.getItem( info.position );

        // Delete stays enabled when the item is null or isActionEnabled returns false.
        if( $item != null && $item.isActionEnabled() )
        {
            MenuItem $m = menu.findItem( R.id.menu_delete );
            $m.setEnabled( false );
        }

        super.onCreateContextMenu( menu, v, menuInfo );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        // Menu items without adapter menu info go straight to the base class.
        if( item == null || item.getMenuInfo() == null || !(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) )
            return super.onContextItemSelected( item );

        AdapterView.AdapterContextMenuInfo $acm = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

        switch( item.getItemId() )
        {
            case R.id.menu_delete:
                // Removes the record through the DAO, then notifies the adapter so the list
                // redraws.
                BlacklistDao.getInstance().notificationSettingsDao.remove( adapter.getItem( $acm.position ) );
                adapter.notifyDataSetChanged();
                break;

            case R.id.menu_rename:
                // Rename opens the full editor with a null callback, which also clears any
                // callback left by an earlier createIntent call.
                startActivity( NotificationSettingsActivity.createIntent( adapter.getItem( $acm.position )._id, null ) );
                break;
        }

        return super.onContextItemSelected( item );
    }

    @Override
    public void onItemClick( View $v, RawNotificationSettings $item )
    {
        startActivity( NotificationSettingsActivity.createIntent( $item._id, null ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick( View v )
    {
        // The view click and the menu click (below) both run the base handling first, then share
        // onActionSelected, so the add button and the add menu item behave the same.
        super.onClick( v );
        onActionSelected( v.getId() );
    }

    @Override
    public void onActionClick( MenuItem item )
    {
        super.onActionClick( item );
        onActionSelected( item.getItemId() );
    }

    private void onActionSelected( int $itemId )
    {
        // Only btn_add is handled. It passes -1, the same id the editor falls back to when the
        // extra is missing.
        switch( $itemId )
        {
            case R.id.btn_add:
                startActivity( NotificationSettingsActivity.createIntent( -1, null ) );
                break;
        }
    }

    public static Intent createIntent()
    {
        return MarketUtils.intentFor( NotificationTypesActivity.class );
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
        startActivity( NotificationSettingsActivity.createIntent( adapter.getItem( position )._id, null ) );
    }
}
