package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.actions.CallReason;

/**
 * Listener that ignores both events, for callers that need a non-null listener.
 */
final class NoOpCallBlockHelper implements CallBlockCallback
{
	@Override
	public void setCallBlock( CallReason ar, CallBlockType callBlockType )
	{
		;
	}

	@Override
	public void setSmsBlock( CallReason ar, boolean isTurnedOn )
	{
		;
	}
}
