/*
 * Callback that ActionChain.test consults for each item, in place of the handler's own hasChain,
 * whenever a tester is supplied.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;

public interface ActionChainTester
{
    public boolean evaluate(ActionChain chain, ActionHandler action, RawActionChainItem chainItem, ActionReason reason);
}
