/*
 * Caches EntryList objects by list id and coordinates deleting a list together with everything
 * attached to it. Lookups load a missing list on demand, and getListsByIds serves as many ids as
 * it can from the cache before fetching the rest in a single IN query. delete depends on step
 * order: entries first, then the linked profiles while the link rows still exist, then those rows,
 * then the list's action chain in ActionChainCache, and finally the list row itself.
 */
package fennevio.apps.blacklist.profile;

import android.util.SparseArray;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawEntry;
import fennevio.apps.blacklist.db.raw.RawEntryList;
import fennevio.apps.blacklist.db.raw.RawProfileListItem;

import java.util.ArrayList;

import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class EntryListCache extends ObjectCache<EntryList>
{
    @Override
    public EntryList fetchById(DbSession db, int id)
    {
        return getList(db, id);
    }

    @Override
    public EntryList fetchAll(DbSession db)
    {
        // Creates and saves a new list rather than listing existing ones.
        return createList(db);
    }

    public EntryList getList(DbSession db, int id)
    {
        EntryList entry = byId.get(id);

        if (entry == null)
        {
            // A null session is replaced by the read session; a failed load returns null without
            // caching.
            if (db == null)
                db = DatabaseManager.getReadSession();

            final RawEntryList tmp = new RawEntryList();
            final boolean success = tmp.loadByIdFrom(db, id);

            if (!success)
                return null;

            entry = new EntryList(tmp);
            put(tmp._id, entry);
        }

        return entry;
    }

    @Override
    protected void load(DbSession db)
    {
        final ArrayList<RawEntryList> list = ObjectQueries.queryList(RawEntryList.class, db, 0, -1, null, null, new String[0]);
        final int size = list.size();

        for (int i = 0; i < size; i++)
        {
            final RawEntryList entry = list.get(i);

            if (byId.indexOfKey(entry._id) < 0)
                put(entry._id, new EntryList(entry));
        }
    }

    public EntryList createList(DbSession db)
    {
        final RawEntryList entry = new RawEntryList();
        entry.saveTo(db);
        final EntryList list = new EntryList(entry);
        put(entry._id, list);

        return list;
    }

    @Override
    public boolean delete(DbSession db, int position)
    {
        // position indexes byId, not a list id.
        final EntryList list = byId.valueAt(position);

        if (list == null)
            return false;

        list.removeEntries(db);

        // getProfiles reads the link table, so it must run before those link rows are deleted
        // below; each linked profile then drops this list's id through removeEntry.
        final ReadOnlyList<ProfileWithEntries> profiles = list.getProfiles(db);

        for (ProfileWithEntries profile : profiles)
            profile.removeEntry(list.list._id);

        ObjectQueries.delete(RawProfileListItem.class, db, "listId=?", Integer.toString(list.list._id));

        // Only a positive actionChainId leads to a chain removal.
        if (list.list.actionChainId > 0)
            BlacklistDao.getInstance().actionChainCache.removeById(db, list.list.actionChainId);

        byId.remove(list.list._id);

        return list.list.deleteFrom(db);
    }

    public Entry getEntry(int id)
    {
        final RawEntry entry = new RawEntry();
        // The entry row is loaded to learn its listId; null comes back when the row isn't found or
        // its list isn't cached.
        if (entry.loadById(id))
        {
            final EntryList cachedlist = getById(entry.listId);
            if (cachedlist != null)
                return cachedlist.getById(id);
        }
        return null;

    }

    /**
     * Loads entry list by it's identifiers and returns result in array
     *
     * @param db  Optional datebase, when null - readable is used
     * @param ids Entry list identifiers to fetch
     * @return Entry list array
     */
    SparseArray<EntryList> getListsByIds(DbSession db, int[] ids)
    {
        final SparseArray<EntryList> list = new SparseArray<>(ids.length);
        final int total = ids.length;
        // need counts the ids not found in the cache; when it reaches zero no query runs.
        int need = total;

        for (int i = 0; i < total; i++)
        {
            final EntryList entry = byId.get(ids[i]);

            if (entry != null)
            {
                need--;
                list.put(entry.list._id, entry);
                // The caller's array is changed: each cached id is overwritten with 0 before the
                // query is built.
                ids[i] = 0; // Found already
            }
        }

        if (need != 0)
        {
            // Load rest
            if (db == null)
                db = DatabaseManager.getReadSession();

            // Example: ids {3, 7, 9} with 7 cached become {3, 0, 9}, giving "_id IN (3,0,9,0)";
            // the final 0 follows the last comma so the list is always well formed.
            final StringBuilder where = new StringBuilder("_id").append(" IN (");
            for (int i = 0; i < total; i++)
                where.append(ids[i]).append(",");

            where.append("0)");

            final ArrayList<RawEntryList> subList = ObjectQueries.queryList(RawEntryList.class, db, 0, -1, null, where.toString(), new String[0]);
            final int subTotal = subList.size();

            for (int i = 0; i < subTotal; i++)
            {
                final RawEntryList raw = subList.get(i);
                final int index = byId.indexOfKey(raw._id);
                final EntryList tmp;
                // A row that is already cached is reused, so each id keeps a single EntryList
                // object.
                if (index < 0)
                    tmp = put(raw._id, new EntryList(raw));
                else tmp = byId.valueAt(index);

                list.put(tmp.list._id, tmp);
            }
        }

        return list;
    }
}
