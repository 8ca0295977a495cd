/*
 * Plays a vibration pattern stored as an encoded string under context key 3. When the condition
 * matches, the pattern is decoded and played. The settings view shows that pattern as repeating
 * with preview on change. Validating the view writes its value back to key 3 and plays it once.
 */
package fennevio.apps.blacklist.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChainTester;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.vibration.VibratePattern;
import tiny.lib.ui.preference.VibrateTypeSettingsView;

public class VibrateAction extends AbstractConditionalAction
{
	@Override
	protected boolean onConditionMatched( ActionReason action, ActionContext ctx )
	{
		// Decodes the pattern afresh from key 3 on each match, so edits saved through
		// isContentValid take effect on the next run.
		VibratePattern pattern = new VibratePattern( ctx.getString( 3 ) );
		pattern.vibrate();
		return true;
	}

	@Override
	protected View createPreviewContent( Context context, ActionContext ctx, View view, ViewGroup parent )
	{
		return null;
	}

	@Override
	protected View createSettingsContent( Context context, ActionContext ctx, View view, ViewGroup parent )
	{
		// A passed-in view is reused and must be a VibrateTypeSettingsView, or the cast below
		// throws.
		if( view == null )
			view = new VibrateTypeSettingsView( context );

		VibratePattern pattern = new VibratePattern( ctx.getString( 3 ) );
		// Repeat is set only on the pattern shown in the editor, not on the one played by
		// onConditionMatched.
		pattern.repeat = true;

		VibrateTypeSettingsView tv = ( (VibrateTypeSettingsView) view );
		tv.setEnabledVisible( false );
		tv.setValue( pattern );
		tv.setPreviewOnChange( true );

		return view;
	}

	@Override
	protected boolean isContentValid( ActionContext ctx, View settings )
	{
		// Never rejects input: the view's pattern is encoded into key 3, played once as feedback,
		// and accepted.
		VibrateTypeSettingsView tv = ( (VibrateTypeSettingsView) settings );
		VibratePattern pattern = tv.getValue();
		ctx.setString( 3, pattern.encode() );
		pattern.vibrate();
		return true;
	}

	@Override
	public boolean hasChain( ActionReason action, ActionContext ctx, List< RawActionChainItem > items, ActionChainTester tester )
	{
		return false;
	}

	@Override
	public void addStatIcon( ActionContext ctx, ArrayList< Integer > icons )
	{
		addIcon( R.drawable.ic_action_stat_vibrate, icons );
	}
}
