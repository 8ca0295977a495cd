/*
 * Holds the ordered items of one action chain row, keeping the list items and the map byId in step
 * and loading rows by chain id sorted on prio. execute runs the handler that ActionRegistry gives
 * for each item and reports whether any handled the reason. test collects the items that apply and
 * asks either each handler or a supplied ActionChainTester, and collectIds lets handlers add their
 * stat icons. Each of these walkers calls getAll before reading items. Adding, removing and
 * clearing write through the given DbSession and update both in-memory collections.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.actions.AbstractConditionalAction;
import fennevio.apps.blacklist.actions.ActionHandler;
import fennevio.apps.blacklist.actions.ActionReason;
import fennevio.apps.blacklist.actions.ActionRegistry;
import fennevio.apps.blacklist.actions.ActionType;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChain;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.OrderedCache;
import tiny.lib.sorm.Sortable;

public class ActionChain extends OrderedCache<RawActionChainItem, RawActionChain>
{
    /**
     * The backing chain row; its _id filters item queries, tags new items and scopes bulk deletes.
     */
    public final RawActionChain chain;

    /**
     * Routes saving to saveItem.
     */
    @Override
    protected boolean save(DbSession db, RawActionChainItem item)
    {
        return this.saveItem(db, item);
    }

    public ActionChain(RawActionChain chain)
    {
        this.chain = chain;
    }

    public boolean execute(ActionReason reason)
    {
        Logger.debug("%s.execute(%s)", this, reason);

        getAll();

        final int size = items.size();

        boolean handled = false;

        // There is no early exit: every item's handler runs in order even after one has handled
        // the reason, and a chain with no items returns false.
        for (int i = 0; i < size; i++)
        {
            final RawActionChainItem chainItem = items.get(i);
            final ActionType type = chainItem.actionType;
            final ActionHandler handler = ActionRegistry.getAction(type);
            final boolean actionHandled = handler.execute(reason, chainItem);
            handled = actionHandled || handled;
        }

        return handled;
    }

    public void collectIds(ArrayList<Integer> outIds)
    {
        getAll();

        final int size = items.size();
        for (int i = 0; i < size; i++)
        {
            final RawActionChainItem chainItem = items.get(i);
            final ActionType type = chainItem.actionType;
            final ActionHandler handler = ActionRegistry.getAction(type);
            // Items are visited in list order, so handlers append to outIds in chain order.
            handler.addStatIcon(chainItem, outIds);
        }
    }

    public boolean test(ActionReason reason, List<RawActionChainItem> outItems, ActionChainTester tester)
    {
        Logger.debug("%s.test(%s)", this, reason);

        getAll();

        final int size = items.size();

        boolean tested = false;

        for (int i = 0; i < size; i++)
        {
            final RawActionChainItem chainItem = items.get(i);
            final ActionType type = chainItem.actionType;
            final ActionHandler handler = ActionRegistry.getAction(type);

            // A conditional handler adds its item only when isConditionMet holds for this reason;
            // the item of any other handler is always added.
            if (handler instanceof AbstractConditionalAction)
            {
                if (((AbstractConditionalAction) handler).isConditionMet(reason, chainItem))
                    outItems.add(chainItem);
            } else
                outItems.add(chainItem);

            // With no tester, the handler's own hasChain is asked and receives outItems, so it can
            // append further items; with a tester, evaluate decides and outItems is not passed on.
            // Either way results are ORed, so true means at least one item tested true.
            final boolean actionTested = tester == null ? handler.hasChain(reason, chainItem, outItems, tester) : tester.evaluate(this, handler, chainItem, reason);
            tested = actionTested || tested;
        }

        return tested;
    }

    public boolean isRegistered()
    {
        // Non-public chains are never registered; for public ones the DAO is asked whether a
        // Chain-type item exists for the given arguments, which include this chain's id.
        if (!chain.isPublic)
            return false;

        return BlacklistDao.getInstance().hasActionChainItem(ActionType.Chain, 1, chain._id);
    }

    @Override
    public String toString()
    {
        return "ActionChain(" + chain._id + ", " + chain.isPublic + ", " + chain.name + ")";
    }

    public RawActionChainItem addItem(DbSession session, RawActionChainItem item)
    {
        // The chain id and order are set before saveTo so the stored row carries them; put comes
        // after the save so the cache is keyed by the item's _id as it stands once saved.
        item.chainId = chain._id;
        item.setOrder(nextPosition(session));
        item.saveTo(session);

        put(item._id, item);

        return item;
    }

    /**
     * Deletes the chain's item rows and clears both in-memory collections together.
     */
    public void clearItems(DbSession db)
    {
        ObjectQueries.delete(RawActionChainItem.class, db, "chainId=?", Integer.toString(chain._id));
        items.clear();
        byId.clear();
    }

    @Override
    public boolean removeAt(DbSession session, int location)
    {
        // location is an index into items, not an item id; the item leaves items and byId before
        // its row is deleted, and true is returned whatever deleteFrom reports.
        final RawActionChainItem item = items.get(location);

        if (item == null)
            return false;

        items.remove(location);
        byId.remove(item._id);

        item.deleteFrom(session);

        return true;
    }

    protected boolean saveItem(DbSession session, RawActionChainItem item)
    {
        // Returns true whatever saveTo does.
        item.saveTo(session);
        return true;
    }

    @Override
    protected void load(DbSession db)
    {
        final ArrayList<RawActionChainItem> list = ObjectQueries.queryList(RawActionChainItem.class, db, 0, -1, "prio", "chainId=?", new String[]{Integer.toString(chain._id)});
        final int size = list.size();

        for (int i = 0; i < size; i++)
        {
            final RawActionChainItem item = list.get(i);
            // Rows whose id is already cached are skipped, so existing in-memory item objects are
            // kept rather than replaced by fresh copies.
            if (byId.indexOfKey(item._id) < 0)
                put(item._id, item);
        }
    }
}
