package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.actions.ActionReason;

/**
 * Listener that ignores both events, for callers that need a non-null listener.
 */
final class NoOpActionListener implements ActionListener
{
	@Override
	public void onActionChanged( ActionReason ar, CallBlockType callBlockType )
	{
		;
	}

	@Override
	public void onActionToggled( ActionReason ar, boolean isTurnedOn )
	{
		;
	}
}
