package fennevio.apps.blacklist.actions;

/**
 * One handler for each action type that has a class. LEDNotification has none.
 */
public class ActionRegistry
{
	private static final ActionType[] types = { ActionType.Block, ActionType.Chain, ActionType.Notification, ActionType.SendSms, ActionType.Vibrate,
			ActionType.PrivateConversation, ActionType.Mute };

	private static final ActionHandler[] handlers = { new ActionBlock(), new ActionLinkToChain(), new ActionNotification(), new ActionSendSms(),
			new VibrateAction(), new ActionPrivateConversation(), new ActionMute() };

	/**
	 * Returns -1 for a type that has no handler.
	 */
	public static int indexOfAction( ActionType type )
	{
		for( int i = 0; i < types.length; i++ )
			if( types[ i ] == type )
				return i;
		return -1;
	}

	/**
	 * Returns null for a type that has no handler.
	 */
	public static ActionHandler getAction( ActionType type )
	{
		final int i = indexOfAction( type );
		return i < 0 ? null : handlers[ i ];
	}
}
