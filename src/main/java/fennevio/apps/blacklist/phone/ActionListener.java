package fennevio.apps.blacklist.phone;

import fennevio.apps.blacklist.actions.ActionReason;

/**
 * Receives changes to an action reason's block type and its on/off state.
 */
public interface ActionListener
{
    public void onActionChanged(ActionReason ar, CallBlockType callBlockType);

    public void onActionToggled(ActionReason ar, boolean isTurnedOn);
}
