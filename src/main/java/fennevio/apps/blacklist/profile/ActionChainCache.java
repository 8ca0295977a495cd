/*
 * Caches ActionChain wrappers by chain id and keeps a separate list of public chains, which only
 * the put override fills, whenever a stored chain has isPublic set. Lookups load a missing chain
 * on demand, load reads every chain row, and the create methods save a new row first and then
 * cache it. delete tears a chain down in a fixed order: its items, its public-list entry, its row
 * and then its cache slot.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawActionChain;

import java.util.ArrayList;

import tiny.lib.misc.utils.ListWrapper;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class ActionChainCache extends ObjectCache<ActionChain>
{
    /**
     * Filled only by put and trimmed in delete; getPublicChains exposes it through a read-only
     * wrapper.
     */
    private ArrayList<ActionChain> publicChains = new ArrayList<>();

    @Override
    public ActionChain fetchById(DbSession db, int id)
    {
        return getChain(db, id);
    }

    @Override
    public ActionChain fetchAll(DbSession db)
    {
        // Creates and saves a new chain rather than listing existing ones.
        return createChain(db);
    }

    public ActionChain getChain(DbSession db, int id)
    {
        ActionChain chain = byId.get(id);

        if (chain == null)
        {
            final RawActionChain tmp = new RawActionChain();
            // A null session falls back to the read session; a failed load returns null and caches
            // nothing.
            final boolean success = tmp.loadByIdFrom(db == null ? DatabaseManager.getReadSession() : db, id);

            if (!success)
                return null;
            chain = new ActionChain(tmp);
            put(tmp._id, chain);
        }

        return chain;
    }

    public ReadOnlyList<ActionChain> getPublicChains()
    {
        return getPublicChains(null);
    }

    public ReadOnlyList<ActionChain> getPublicChains(DbSession db)
    {
        // listAll is called with db first, so the wrapped list reflects whatever that call has put
        // into the cache.
        listAll(db);
        return new ListWrapper<>(publicChains);
    }

    @Override
    protected void load(DbSession db)
    {
        final ArrayList<RawActionChain> chains = ObjectQueries.queryList(RawActionChain.class, db, 0, -1, null, null, new String[0]);
        final int size = chains.size();

        for (int i = 0; i < size; i++)
        {
            final RawActionChain chain = chains.get(i);

            if (byId.indexOfKey(chain._id) < 0)
                put(chain._id, new ActionChain(chain));
        }
    }

    public ActionChain createChain(DbSession db)
    {
        final RawActionChain chain = new RawActionChain();
        chain.saveTo(db);
        final ActionChain mgr = new ActionChain(chain);
        put(chain._id, mgr);
        return mgr;
    }

    public ActionChain createPublicChain()
    {
        // Uses the write session because the new row is saved immediately.
        return createPublicChain(DatabaseManager.getWriteSession());
    }

    public ActionChain createPublicChain(DbSession db)
    {
        final RawActionChain chain = new RawActionChain();
        chain.isPublic = true;
        chain.saveTo(db);
        final ActionChain mgr = new ActionChain(chain);
        put(chain._id, mgr);

        return mgr;
    }

    @Override
    public boolean delete(DbSession db, int position)
    {
        // position indexes byId, not a chain id.
        ActionChain mgr = byId.valueAt(position);

        if (mgr == null)
            return false;

        mgr.clearItems(db);

        if (mgr.chain.isPublic)
            publicChains.remove(mgr);

        mgr.chain.deleteFrom(db);

        byId.remove(mgr.chain._id);

        return true;
    }

    @Override
    protected ActionChain put(int id, ActionChain object)
    {
        final ActionChain stored = super.put(id, object);

        if (stored != null && stored.chain.isPublic)
            publicChains.add(stored);
        return stored;
    }
}
