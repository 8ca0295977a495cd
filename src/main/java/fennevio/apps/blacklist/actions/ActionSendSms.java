/*
 * Answers a matched call or SMS by sending an SMS. It looks up the template whose id is in slot 4,
 * fills its macros from the reason, and sends the text to the reason's number. The settings view
 * lets the user pick, add or edit a template with a spinner. The holder tracks the picked id, and
 * isContentValid copies that id into slot 4.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawSmsTemplate;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.ui.SmsTemplatesActivity;
import fennevio.apps.blacklist.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ViewTags;

/**
 * Answers a matching caller with an SMS made from a stored template. Slot 4 holds the template id.
 */
public class ActionSendSms extends AbstractConditionalAction
{
	@Override
	protected boolean onConditionMatched( ActionReason reason, ActionContext ctx )
	{
		// The id is -1 when slot 4 is unset. A null template makes the method return false, so
		// nothing is sent.
		final RawSmsTemplate template = BlacklistDao.getInstance().smsTemplateCache.getById( ctx.getInt( 4, -1 ) );
		// Restricted and unknown callers have no number to answer.
		if( template == null || !PhoneUtils.isPhoneNumber( reason.number ) )
			return false;

		// For example, "Sorry $name" for a contact named Ann becomes "Sorry Ann". For a call,
		// $body becomes empty because the reason has no SMS.
		final String text = reason.formatText( template.text );
		// Text longer than one SMS is sent in parts.
		if( SmsMessage.calculateLength( text, false )[0] > 1 )
			SmsManager.getDefault().sendMultipartTextMessage( reason.number, null, SmsManager.getDefault().divideMessage( text ), null, null );
		else
			SmsManager.getDefault().sendTextMessage( reason.number, null, text, null, null );
		return true;
	}

	@Override
	protected View createPreviewContent( Context c, ActionContext data, View convertView, ViewGroup parent )
	{
		// Only a null convertView is inflated; a recycled view is used as it is.
		if( convertView == null )
			convertView = LayoutInflater.from( c ).inflate( R.layout.action_empty_preview, parent, false );

		// The preview layout is used directly as a TextView. With no template it shows the
		// no_sms_template string.
		final RawSmsTemplate template = BlacklistDao.getInstance().smsTemplateCache.getById( data.getInt( 4, -1 ) );
		( (TextView) convertView ).setText( template != null ? template.text : c.getString( R.string.no_sms_template ) );
		return convertView;
	}

	@Override
	protected View createSettingsContent( Context c, ActionContext data, View convertView, ViewGroup parent )
	{
		final SettingsHolder holder = ViewTags.obtain( SettingsHolder.class, convertView, c, parent, R.layout.action_spinner_settings );
		// The adapter wraps the cache's template list, so this refresh shows templates added since
		// the holder was built.
		holder.templateAdapter.notifyDataSetChanged();
		// A reused holder keeps the template the user already picked.
		holder.setTemplate( BlacklistDao.getInstance().smsTemplateCache.getById( holder.templateId != -1 ? holder.templateId : data.getInt( 4, -1 ) ) );
		return holder.root;
	}

	@Override
	protected boolean isContentValid( ActionContext out, View settingsView )
	{
		// Stores whatever the spinner last chose, or -1 when nothing was chosen. The input is
		// never rejected.
		out.setInt( 4, ( (SettingsHolder) ViewTags.fromView( settingsView ) ).templateId );
		return true;
	}

	/**
	 * Sending an SMS links to no other chain, so it never reports one.
	 */
	@Override
	public boolean hasChain( ActionReason reason, ActionContext ctx, List< RawActionChainItem > filter, ActionChainTester tester )
	{
		return false;
	}

	@Override
	public void addStatIcon( ActionContext ctx, ArrayList< Integer > out )
	{
		addIcon( R.drawable.ic_action_stat_send_sms, out );
	}

	static class SettingsHolder extends ViewTags implements View.OnClickListener, AdapterView.OnItemSelectedListener
	{
		final Spinner spinner = (Spinner) findView( R.id.sp_items );
		final View editButton = findView( R.id.btn_edit );
		final ExArrayAdapter< RawSmsTemplate > templateAdapter;
		/**
		 * A value of -1 means no template is picked. onItemSelected, setTemplate and the add/edit
		 * dialogs keep this value current.
		 */
		int templateId = -1;

		public SettingsHolder( View v )
		{
			super( v );
			( (TextView) findView( R.id.title ) ).setText( R.string.sms_template_label );
			findView( R.id.btn_add ).setOnClickListener( this );
			editButton.setOnClickListener( this );
			// This is the same cache list that setTemplate searches to find the row index.
			templateAdapter = new ExArrayAdapter< RawSmsTemplate >( spinner.getContext(), BlacklistDao.getInstance().smsTemplateCache.getAll(), 0, new SmsTemplateRenderer() );
			spinner.setAdapter( templateAdapter );
			spinner.setOnItemSelectedListener( this );
		}

		void setTemplate( RawSmsTemplate template )
		{
			// indexOf gives -1 for a null or unlisted template. In that case templateId becomes -1
			// as well.
			spinner.setSelection( BlacklistDao.getInstance().smsTemplateCache.getAll().indexOf( template ) );
			templateId = template != null ? template._id : -1;
		}

		@Override
		public void onItemSelected( AdapterView< ? > adapterView, View view, int i, long l )
		{
			// A null item disables the edit button and clears the id.
			final RawSmsTemplate item = templateAdapter.getItem( i );
			setViewEnabled( editButton, item != null );
			templateId = item != null ? item._id : -1;
		}

		@Override
		public void onNothingSelected( AdapterView< ? > adapterView )
		{
			setViewEnabled( editButton, false );
		}

		/**
		 * Any click other than the edit button comes from btn_add, which opens an empty editor.
		 */
		@Override
		public void onClick( View v )
		{
			// A new template is selected once it is saved; an edited one is shown again.
			if( v == editButton )
			{
				final RawSmsTemplate template = BlacklistDao.getInstance().smsTemplateCache.getById( templateId );
				if( template != null )
					SmsTemplatesActivity.showEditDialog( template, new SettingsRefreshTask( this ) );
			}
			else
				SmsTemplatesActivity.showEditDialog( null, new SettingsSelectTask( this ) );
		}
	}
}
