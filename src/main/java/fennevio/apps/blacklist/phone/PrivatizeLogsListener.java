/*
 * Serves as a tester callback over an action-chain walk and reacts only to private-conversation
 * handlers. For each such handler it marks the action done and executes the handler immediately;
 * every other handler is left untouched.
 */
package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionPrivateConversation;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.profile.ActionChain;
import fennevio.apps.blacklist.profile.ActionChainTester;
import tiny.lib.log.Logger;

final class PrivatizeLogsListener implements ActionChainTester
{
	final PhoneManager manager;

	public PrivatizeLogsListener( PhoneManager manager )
	{
		this.manager = manager;
	}

	@Override
	public boolean evaluate( ActionChain chain, ActionHandler handler, RawActionChainItem item, ActionReason action )
	{
		if ( handler instanceof ActionPrivateConversation )
		{
			Logger.debug( "handlePrivatizeLogs():  executing action" ); //$NON-NLS-1$
            // The action is marked done before execute runs, so the handler already sees it
            // flagged.
            action.markDone( true );
			handler.execute( action, item );
		}
		// The result is false for every item, including items that were just executed.
		return false;
	}
}
