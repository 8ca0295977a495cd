/*
 * This activity edits one item of an action chain, or adds a new item of a given action type, by
 * showing the settings view that the item's action handler builds. onCreate resolves the chain,
 * item and handler from intent extras produced by the two static factories, and onResume asks the
 * handler for its preview view. Save, cancel, menu actions and back all go through
 * handleButtonClick. It finishes with RESULT_OK after a successful save and with RESULT_CANCELED
 * otherwise. Profile and list ids only shape the toolbar subtitle.
 */
package fennevio.apps.blacklist.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.EntryList;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.base.ProtectedActivity;
import fennevio.apps.blacklist.ui.controls.TooltipView;
import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.sorm.DatabaseManager;

@FragmentLayout ( layout = "R.layout.action_settings_activity" )
public class ActionSettingsActivity extends ProtectedActivity
{
    @ViewInject ( id = "R.id.btn_cancel" )
    private Button btnCancel;

    @ViewInject ( id = "R.id.btn_save" )
    private Button btnSave;

    private ActionHandler action;

    private ActionChain chain;

    // The chain path is passed unchanged to the handler's createPreviewView and applyView.
    private int[] chainsPath;

    // Holds the view the handler returned last time; it is handed back so the handler can reuse
    // it.
    private View currentFrameView;
    private EntryList list;
    private RawActionChainItem item;

    private ViewGroup emptyView;

    private ProfileWithEntries profile;

    @ViewInject ( id = "R.id.frame" )
    private ViewGroup frame;

    @ViewInject ( id = "R.id.frame_buttons" )
    private View frameButtons;

    @ViewInject(id = "R.id.tooltip_view")
    TooltipView tooltipView;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        emptyView = (ViewGroup)findViewById( android.R.id.empty );

        // The result defaults to canceled, so every early finish, whether from bad extras or a
        // missing chain, reports a cancel.
        setResult( Activity.RESULT_CANCELED );

        final BlacklistDao bd = BlacklistDao.getInstance();

        // Ids of 0 or less, including the -1 default, leave profile and list null; both are only
        // read by updateTitle.
        final int pid = getIntParam( "profile_id", -1 );
        if ( pid > 0 )
        {
            profile = bd.profileCache.getById( pid );
        }

        final int lid = getIntParam( "list_id", -1 );
        if ( lid > 0 )
        {
            list = bd.entryListCache.getById( lid );
        }

        final int chainId = getIntent().getIntExtra( "chain_id", -1 );
        final int itemId = getIntent().getIntExtra( "item_id", -1 );
        final int actionType = getIntent().getIntExtra( "action_type", -1 );
        chainsPath = getIntent().getIntArrayExtra( "chains_path" );

        // A chain id is required, plus either an item id (edit) or an action type (add); without
        // them the activity closes at once.
        if ( chainId == -1 || ( itemId == -1 && actionType == -1 ) )
        {
            finish();
            return;
        }

        chain = bd.actionChainCache.getById( chainId );

        if ( chain != null )
        {
            // When an existing item is edited, the save and cancel buttons are hidden, and
            // pressing back saves the item instead.
            if ( itemId != -1 )
            {
                item = chain.getById( itemId );
                frameButtons.setVisibility( View.GONE );
            }
            else
            {
                // A new item exists only in memory, with just its chain id and action type, until
                // saveItem adds it to the chain.
                item = new RawActionChainItem();
                item.chainId = chainId;
                item.actionType = ActionType.fromCode( actionType );
                frameButtons.setVisibility( View.VISIBLE );
                tooltipView.dismiss();
            }
        }

        if ( item != null )
        {
            action = ActionRegistry.getAction( item.actionType );
        }

        // Android skips onResume after finish() is called in onCreate, so onResume can rely on
        // action and item being set.
        if ( chain == null || item == null )
        {
            finish();
        }
        else
        {
            getToolbar().setMenu( R.menu.menu_help );

            updateTitle();
        }
    }

    private void updateTitle()
    {
        // isNew chooses the "add" title string; both title strings take the action type's title as
        // their argument.
        final int titleRes = item.isNew() ? R.string.action_settings_title_add : R.string.action_settings_title;
        actionBar.setTitle( getString( titleRes, getString( item.actionType.getTitle() ) ) );

        String subtitle = null;

        // Subtitle priority: a public chain's name comes first, then the profile (with the list
        // name if a list is given), then the list alone; with none of these the subtitle is null.
        if (chain != null && chain.chain.isPublic)
        {
            subtitle = getString( R.string.action_settings_subtitle_actions_set, chain.chain.name );
        }
        else if (profile != null)
        {
            subtitle = list == null ?
                    getString( R.string.action_settings_subtitle_profile, profile.profile.name ) :
                        getString( R.string.action_settings_subtitle_profile_list, list.list.name, profile.profile.name );
        }
        else if (list != null)
        {
            subtitle = getString( R.string.action_settings_subtitle_list, list.list.name );
        }

        getToolbar().setSubTitle( subtitle );
    }

    @Override
    protected void onResume( )
    {
        super.onResume();

        // The handler may return the view it was given. The frame is rebuilt only when a different
        // view comes back, so values entered in a reused view survive a pause and resume.
        final View currentView = action.createPreviewView( this,
                item, currentFrameView, frame, chainsPath );

        if ( currentView != currentFrameView )
        {
            frame.removeAllViews();

            if ( currentView != null )
                frame.addView( currentView );

            currentFrameView = currentView;
        }

        // A null view means the handler has no settings UI, so the empty placeholder is shown
        // instead.
        if ( currentFrameView != null )
        {
            frame.setVisibility( View.VISIBLE );
            emptyView.setVisibility( View.GONE );
        }
        else
        {
            frame.setVisibility( View.GONE );
            emptyView.setVisibility( View.VISIBLE );
        }
    }

    @Override
    public void onBackPressed( )
    {
        // Back discards a new item (cancel) and keeps edits to an existing one (save). Any
        // exception is logged instead of propagating.
        try
        {
            if ( item != null )
                handleButtonClick( item.isNew() ? R.id.btn_cancel : R.id.btn_save );
            else
                super.onBackPressed();
        }
        catch ( final Exception e )
        {
            Logger.error( "ASA.onBackPressed()", e ); //$NON-NLS-1$
        }
    }

    @Override
    public void onClick( final View v )
    {
        super.onClick( v );

        handleButtonClick( v.getId() );
    }

    private void handleButtonClick( final int id )
    {
        switch ( id )
        {
            case R.id.btn_save:
                // The activity returns RESULT_OK and closes only when saveItem succeeds.
                if ( !saveItem() )
                    break;
                setResult( Activity.RESULT_OK );
                // Clearing item makes a later back press fall through to the default behaviour
                // instead of handling the item again.
                item = null;
                finish();
                break;

            case R.id.btn_cancel:
                // Cancel on an existing item removes it from the chain. A new item was never
                // stored, so there is nothing to remove.
                if ( item != null && !item.isNew() )
                {
                    chain.remove( item );
                }
                setResult( Activity.RESULT_CANCELED );
                item = null;
                finish();
                break;
        }
    }

    @Override
    public void onActionClick( final MenuItem item )
    {
        super.onActionClick( item );

        handleButtonClick( item.getItemId() );
    }

    // Returns false only when the handler's applyView rejects the view's contents, which keeps the
    // activity open. With no view the item is stored as it is. New items are added to the chain
    // inside a write session; existing items are saved in place. A null item counts as success.
    private boolean saveItem( )
    {
        boolean result = true;

        if ( item != null )
        {
            if ( currentFrameView == null || action.applyView( item, currentFrameView, chainsPath ) )
            {
                if ( item.isNew() )
                {
                    chain.addItem( DatabaseManager.getWriteSession(), item );
                }
                else
                {
                    item.save();
                }
            }
            else
                result = false;
        }

        return result;
    }

    @Override
    public Uri getHelpUri()
    {
        return Uri.parse( "help://action_settings_" + item.actionType.toString().toLowerCase() ); //$NON-NLS-1$
    }

    // Builds the intent for editing an item. No action_type extra is set, so onCreate reads -1 for
    // it; a null profile or list is sent as -1, which onCreate ignores.
    public static Intent createItemIntent(final ProfileWithEntries profile, final EntryList list,
            final int chainId, final int[] chainsPath, final int itemId)
    {
        final Intent intent = MarketUtils.intentFor( ActionSettingsActivity.class );
        intent.putExtra( "chain_id", chainId );
        intent.putExtra( "item_id", itemId );
        intent.putExtra( "chains_path", chainsPath );
        intent.putExtra( "profile_id", profile == null ? -1 : profile.profile._id );
        intent.putExtra( "list_id", list != null ? list.list._id : -1 );
        return intent;
    }

    // Builds the intent for adding an item. No item_id extra is set, so onCreate reads -1 and
    // creates a new item of the given type.
    public static Intent createActionTypeIntent( final ProfileWithEntries profile, final EntryList list,
            final int chainId, final int[] chainsPath, final ActionType actionType)
    {
        final Intent intent = MarketUtils.intentFor( ActionSettingsActivity.class );
        intent.putExtra( "chain_id", chainId );
        intent.putExtra( "action_type", actionType.code );
        intent.putExtra( "chains_path", chainsPath );
        intent.putExtra( "profile_id", profile == null ? -1 : profile.profile._id );
        intent.putExtra( "list_id", list != null ? list.list._id : -1 );
        return intent;
    }
}
