/*
 * Editor for one stored notification settings record, looked up by the "item_id" extra. For an
 * existing record, every resume fills the name, the two icon spinners and the call and SMS ticker,
 * title and message fields. Every pause writes them back, saves, and runs the static
 * finishCallback. When no record is found, a white view covers the form and a name-input dialog is
 * shown, with NotificationNameListener receiving its result. The activity result is set to
 * RESULT_CANCELED at creation.
 */
package fennevio.apps.blacklist.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.base.ProtectedActivity;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.app.ViewTags;

@FragmentLayout(layout = "R.layout.notification_settings_activity")
public class NotificationSettingsActivity extends ProtectedActivity
{
    @ViewInject(id = "R.id.name")
    private EditText etName;

    @ViewInject(id = "R.id.call_icon")
    private Spinner spCallIcon;

    @ViewInject(id = "R.id.call_ticker")
    private EditText etCallTicker;

    @ViewInject(id = "R.id.call_title")
    private EditText etCallTitle;

    @ViewInject(id = "R.id.call_message")
    private EditText etCallMessage;

    @ViewInject(id = "R.id.sms_icon")
    private Spinner spSmsIcon;

    @ViewInject(id = "R.id.sms_ticker")
    private EditText etSmsTicker;

    @ViewInject(id = "R.id.sms_title")
    private EditText etSmsTitle;

    @ViewInject(id = "R.id.sms_message")
    private EditText etSmsMessage;

    /**
     * Static, so it is shared by all instances and replaced by each createIntent call. onPause
     * runs it after each save while it is non-null.
     */
    private static Runnable finishCallback;

    /**
     * Cover view that exists only when no record was found. populateFields hides it once settings
     * is non-null.
     */
    private View placeholderView;

    /**
     * Record being edited. While it is null, populateFields does nothing and onPause saves
     * nothing.
     */
    RawNotificationSettings settings;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setResult( RESULT_CANCELED );
        getToolbar().setTitle( "Notification type" );

        // A missing extra defaults to -1.
        int $id = getIntent().getIntExtra( "item_id", -1 );
        settings = BlacklistDao.getInstance().notificationSettingsDao.getById( $id );

        // One adapter instance backs both spinners, so the call and SMS pickers list the same
        // icons.
        ProfileAdapter adapter = new ProfileAdapter( this, "Icon " );
        spCallIcon.setAdapter( adapter );
        spSmsIcon.setAdapter( adapter );

        if( settings == null )
        {
            NotificationNameListener listener = new NotificationNameListener( this );
            placeholderView = new View( this );

            // white cover over the form until a name is entered
            placeholderView.setBackgroundColor( Color.WHITE );
            FrameLayout.LayoutParams $lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT );

            // addContentView stacks the white view over the inflated layout at full size. It hides
            // the form until populateFields sets it to GONE.
            getWindow().addContentView( placeholderView, $lp );

            MacroDialog.createTextInputDialogByIdsEx( R.string.add_notification_settings_title, 0, "", R.string.add_notification_settings_hint, false,
                listener,
                R.string.add, R.string.cancel )
            .show();
        }
        else
        {
            populateFields();
        }
    }

    /**
     * Moves the spinner to the position of the icon whose key is stored in the record. Does
     * nothing when the spinner has no adapter.
     */
    private void setSpinnerIcon( Spinner $sp, String $icon )
    {
        ProfileAdapter adapter = (ProfileAdapter)$sp.getAdapter();
        if( adapter != null )
            $sp.setSelection( adapter.indexOfProfile( NotifyIcon.fromKey( $icon ) ) );
    }

    /**
     * Falls back to NotifyIcon.getDefault() when nothing is selected, so the saved key never comes
     * from a null item.
     */
    private String getSpinnerIcon( Spinner $sp )
    {
        NotifyIcon $ni = (NotifyIcon)$sp.getSelectedItem();
        if( $ni == null )
            $ni = NotifyIcon.getDefault();
        return $ni.toString();
    }

    /**
     * Copies every stored field into the form. Because onPause copies the form into settings
     * first, a pause and resume shows the same values again.
     */
    final void populateFields()
    {
        if( settings != null )
        {
            if( placeholderView != null )
                placeholderView.setVisibility( View.GONE );

            getToolbar().setSubTitle( settings.name );

            etName.setText( settings.name );

            setSpinnerIcon( spCallIcon, settings.callIcon );
            etCallTicker.setText(   settings.callTicker );
            etCallTitle.setText(    settings.callTitle );
            etCallMessage.setText(  settings.callMessage );

            setSpinnerIcon(         spSmsIcon, settings.smsIcon );
            etSmsTicker.setText(    settings.smsTicker );
            etSmsTitle.setText(     settings.smsTitle );
            etSmsMessage.setText(   settings.smsMessage );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        populateFields();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Only an existing record is written back: each field is read from the form, save()
        // persists the record, and then the callback runs.
        if( settings != null )
        {
            settings.name = etName.getText().toString();

            settings.callIcon =     getSpinnerIcon( spCallIcon );
            settings.callTicker =   etCallTicker.getText().toString();
            settings.callTitle =    etCallTitle.getText().toString();
            settings.callMessage =  etCallMessage.getText().toString();

            settings.smsIcon =      getSpinnerIcon( spSmsIcon );
            settings.smsTicker =    etSmsTicker.getText().toString();
            settings.smsTitle =     etSmsTitle.getText().toString();
            settings.smsMessage =   etSmsMessage.getText().toString();

            settings.save();

            // Any exception from the callback is swallowed, so it cannot interrupt onPause.
            if( finishCallback != null )
                try { finishCallback.run(); } catch( Exception e ) {}
        }
    }


    /**
     * Puts the record id in "item_id"; the add action in NotificationTypesActivity passes -1. Also
     * stores s in the static callback, so passing null clears a callback set by an earlier call.
     */
    static public Intent createIntent( int id, Runnable s )
    {
        Intent $i = MarketUtils.intentFor( NotificationSettingsActivity.class );
        $i.putExtra( "item_id", id );

        finishCallback = s;

        return $i;
    }

    /**
     * Row holder that looks up the title and icon views once through ViewTags.findView.
     */
    static class Holder extends ViewTags
    {
        TextView titleView;
        ImageView iconView;

        public Holder( View v )
        {
            super( v );
            titleView = (TextView)findView( R.id.title );
            iconView = (ImageView)findView( R.id.icon );
        }
    }
}
