/*
 * Settings screen for the hidden persistent notification, where preferences are bound to config
 * keys through annotations and report changes and clicks back to this activity. Any preference
 * change schedules an UpdateNotificationRunnable to run 200 ms later. A click on the icon
 * preference opens a list dialog of NotifyIcon entries. The picked row index is stored in Config,
 * the preview is redrawn, and PhoneManager is started with a "config_changed" intent. Leaving the
 * screen in onStop sends that same intent again.
 */
package fennevio.apps.blacklist.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.ui.base.BaseActivity;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.PreferenceLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ItemAdapter;
import tiny.lib.misc.app.ItemRenderer;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.ui.preference.ColorPickerPreference;
import tiny.lib.ui.preference.ImagePreference;

@PreferenceLayout( xml = "R.xml.persistent_notify_preferences", prefsName = "blacklist" )
@FragmentLayout( layout = "R.layout.generic_list_activity" )
public class PersistentNotificationSetupActivity
	extends BaseActivity
	implements DialogInterface.OnClickListener
{
	/**
	 * Like most bindings here it is flagged with changeListener, and onPreferenceChange treats
	 * every such change the same way.
	 */
	@PreferenceBind( key = "R.string.cfg_hidden_persistent", changeListener = true )
	CheckBoxPreference persistentPref;

	/**
	 * This is the only click-flagged binding, and onPreferenceClick matches it by reference to
	 * open the icon picker.
	 */
	@PreferenceBind( key = "R.string.virt_cfg_hidden_persistent_icon_res", clickListener = true )
	ImagePreference iconPref;

	@PreferenceBind( key = "R.string.cfg_hidden_persistent_icon", changeListener = true )
	Preference showIconPref;

	@PreferenceBind( key = "R.string.cfg_hidden_persistent_title", changeListener = true )
	EditTextPreference persistentTitlePref;

	@PreferenceBind( key = "R.string.cfg_hidden_persistent_subtext", changeListener = true )
	EditTextPreference persistentSubTextPref;

	@PreferenceBind( key = "R.string.cfg_persistent_click_action", changeListener = true )
	ListPreference clickActionPref;

	@PreferenceBind( key = "R.string.cgf_hidden_persistent_color", changeListener = true )
	ColorPickerPreference textColorPref;

	@PreferenceBind( key = "R.string.cfg_hidden_persistent_use_custom", changeListener = true )
	Preference customTextPref;

	/**
	 * Created on the first picker opening and reused by every later dialog.
	 */
	ExArrayAdapter<NotifyIcon> iconAdapter;

	/**
	 * The tapped row index is stored directly as the icon id, so ids must line up with positions
	 * in NotifyIcon.getAll(). For example, tapping the third row stores 2.
	 */
	@Override public void onClick( DialogInterface dialog, int which )
	{
		Config.setHiddenPersistentIconId( which );
		updateIconPreview();
		startService( PhoneManager.createIntent( "config_changed" ) );
	}

	public static Intent createIntent()
	{
		return MarketUtils.intentFor( PersistentNotificationSetupActivity.class );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		actionBar.setTitle( R.string.title_hidden_persistent );
		actionBar.setMenu( R.menu.menu_help );
		// Shows the stored icon as soon as the screen opens, before any pick.
		updateIconPreview();
	}

	private void updateIconPreview()
	{
		// The stored id is used as an index into the full icon list. A null entry falls back to
		// the default icon's resource.
		NotifyIcon icon = NotifyIcon.getAll().get( Config.getHiddenPersistentIconId() );
		iconPref.setImageRes( icon != null ? icon.resId : NotifyIcon.getDefault().resId );
	}

	@Override public boolean onPreferenceChange( Preference preference, Object newValue )
	{
		// Every change, whichever preference it comes from, schedules the same update 200 ms
		// later. Returning true lets Android keep the new value.
		AppContext.postDelayed( new UpdateNotificationRunnable( this ), 200L );
		return true;
	}

	@Override public boolean onPreferenceClick( Preference preference )
	{
		// Only the icon preference is handled here, and all other clicks go to the base class.
		boolean result = false;

		if( preference == iconPref )
		{
			showIconPicker();
			result = true;
		}
		else
			result = super.onPreferenceClick( preference );

		return result;
	}

	private void showIconPicker()
	{
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( this );

        // Built lazily so the icon list is wrapped only once per activity instance.
        if( iconAdapter == null )
        	iconAdapter = new ExArrayAdapter<NotifyIcon>( this, NotifyIcon.getAll(), 1,
        								new IconRenderer() );

        // Passing this as the click listener routes row taps to onClick above.
        alertDialog.setAdapter( iconAdapter, this );
        alertDialog.create().show();
	}

	@Override protected void onStop()
	{
		// Sent on every stop, whether or not any value changed.
		startService( PhoneManager.createIntent( "config_changed" ) );
		super.onStop();
	}

	/** Renderer to show small notification icon.
	 *
	 */
	static class IconRenderer implements ItemRenderer<NotifyIcon>
	{
		/**
		 * Inflates simple_icon_layout without attaching it to the parent, wraps it in a
		 * ViewHolder, and returns the holder's root. bindView later recovers that holder through
		 * ViewHolder.fromView.
		 */
		@Override
		public View createView( final ItemAdapter<NotifyIcon> sourceAdapter,
											    NotifyIcon data,
											    ViewGroup parent,
											    final int position )
		{
			return new ViewHolder(
					sourceAdapter.getInflater().inflate( R.layout.simple_icon_layout, parent, false ) ).root;
		}

		/**
		 * Only the icon resource is bound. The view must come from createView so its ViewHolder exists.
		 */
		@Override
		public void bindView( 	final ItemAdapter<NotifyIcon> sourceAdapter,
												NotifyIcon data,
												int position,
												View view,
												int viewType,
												final int colorStateListPosition )
		{
			( (ViewHolder)
					ViewHolder.fromView( view ) ).iconView
					.setImageResource( data.resId );
		}

		/**
		 * There is one view type, so getItemViewType always answers 0.
		 */
		@Override
		public int getViewTypeCount( final ItemAdapter<NotifyIcon> sourceAdapter )
		{
			return 1;
		}

		@Override
		public int getItemViewType( final ItemAdapter<NotifyIcon> sourceAdapter, NotifyIcon data, int position )
		{
			return 0;
		}

		static class ViewHolder extends ViewTags
		{
			/**
			 * Field initializers run after the super(view) call, so findView already has the
			 * inflated view when iconView is looked up.
			 */
			ImageView iconView = (ImageView) findView( R.id.iconView );

			public ViewHolder( View view )
			{
				super( view );
			}
		}
	}
}
