/*
 * Caches the Entry objects of one entry list by entry id, loading the rows whose listId is this
 * list's id. New entries are saved with that listId before being cached. A single delete goes by
 * position in byId, while removeEntries drops every row of the list at once. getProfiles finds the
 * profiles linked to this list through the profile-list link table and resolves them through the
 * shared profile cache.
 */
package fennevio.apps.blacklist.profile;

import android.database.Cursor;
import android.util.SparseArray;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawEntry;
import fennevio.apps.blacklist.db.raw.RawEntryList;
import fennevio.apps.blacklist.db.raw.RawProfileListItem;

import java.util.ArrayList;

import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.SparseArrayList;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class EntryList extends ObjectCache<Entry>
{
    public final RawEntryList list;

    @Override
    public Entry fetchById(DbSession db, int id)
    {
        return getEntry(db, id);
    }

    @Override
    public Entry fetchAll(DbSession db)
    {
        // Creates and saves a new entry rather than listing existing ones.
        return addEntry(db);
    }

    public EntryList(RawEntryList list)
    {
        super();
        this.list = list;
    }

    public Entry getEntry(DbSession db, int entryId)
    {
        Entry entry = byId.get(entryId);

        if (entry == null)
        {
            final RawEntry tmp = new RawEntry();
            // A null session falls back to the read session; a missing row returns null without
            // caching.
            final boolean success = tmp.loadByIdFrom(db == null ? DatabaseManager.getReadSession() : db, entryId);

            if (!success)
                return null;

            entry = new Entry(tmp);
            put(tmp._id, entry);
        }

        return entry;
    }

    @Override
    protected void load(DbSession db)
    {
        final ArrayList<RawEntry> entries =
                ObjectQueries.queryList(RawEntry.class, db, 0, -1, null, "listId=?", new String[]{Integer.toString(list._id)});

        final int size = entries.size();

        for (int i = 0; i < size; i++)
        {
            final RawEntry entry = entries.get(i);

            // Ids that are already cached are skipped, so existing Entry objects stay in place.
            if (byId.indexOfKey(entry._id) < 0)
                put(entry._id, new Entry(entry));
        }
    }

    public Entry addEntry(DbSession db)
    {
        final RawEntry entry = new RawEntry();
        entry.listId = this.list._id;
        // Saving comes first, so the entry has its _id when it is put into the cache.
        entry.saveTo(db);

        final Entry entry2 = new Entry(entry);
        put(entry._id, entry2);

        return entry2;
    }

    @Override
    public boolean delete(DbSession db, int position)
    {
        final Entry entry = byId.valueAt(position);

        if (entry == null)
            return false;

        // The cache slot is removed before the row is deleted, so it is gone even when deleteFrom
        // returns false.
        byId.remove(entry.raw._id);

        return entry.raw.deleteFrom(db);
    }

    public void removeEntries(DbSession db)
    {
        ObjectQueries.delete(RawEntry.class, db, "listId=?", Integer.toString(list._id));
        byId.clear();
    }

    public ReadOnlyList<ProfileWithEntries> getProfiles(DbSession db)
    {
        final ProfileCache cache = BlacklistDao.getInstance().profileCache;
        cache.listAll(db);

        final String listIdStr = Integer.toString(this.list._id);
        final String tableName = ObjectQueries.getTableName(RawProfileListItem.class);
        final Cursor cursor = db.query(tableName, new String[]{"profileId"}, "listId=?", new String[]{listIdStr}, null);
        final SparseArray<ProfileWithEntries> profiles = new SparseArray<>(cursor.getCount());
        final int profileIdCol = cursor.getColumnIndex("profileId");

        while (cursor.moveToNext())
        {
            final int profileId = cursor.getInt(profileIdCol);

            // One profile id may appear in several link rows; the SparseArray keeps the first and
            // skips later duplicates.
            if (profiles.indexOfKey(profileId) < 0)
                profiles.put(profileId, cache.getProfile(db, profileId));

        }
        // The cursor is closed once all link rows are read; the result wraps the SparseArray of
        // profiles.
        cursor.close();

        return new SparseArrayList<>(profiles);
    }

    public ReadOnlyList<ProfileWithEntries> getProfiles() { return getProfiles(DatabaseManager.getReadSession()); }

    @Override
    public String toString()
    {
        if (list != null && list.name != null)
            return list.name;
        else return super.toString();
    }
}
