package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.actions.CallReason;

/**
 * Receives the verdicts of a reason: the call's block type, and whether the SMS is blocked.
 */
public interface CallBlockCallback
{
    public void setCallBlock(CallReason ar, CallBlockType callBlockType);

    public void setSmsBlock(CallReason ar, boolean isTurnedOn);
}
