/*
 * Caches notification settings rows by id directly, with no wrapper type. getSettings loads a
 * missing row on demand and load adds every row not yet cached. createSettings saves a new row
 * before caching it, and delete removes the row at a position in byId from both the cache and the
 * database.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawNotificationSettings;

import java.util.ArrayList;

import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class NotificationSettingsCache extends ObjectCache<RawNotificationSettings>
{
    @Override
    public RawNotificationSettings fetchById(DbSession db, int id)
    {
        return getSettings(db, id);
    }

    @Override
    public RawNotificationSettings fetchAll(DbSession db)
    {
        // Creates and saves new settings rather than listing existing ones.
        return createSettings(db);
    }

    public RawNotificationSettings getSettings(DbSession db, int id)
    {
        RawNotificationSettings entry = byId.get(id);

        if (entry == null)
        {
            entry = new RawNotificationSettings();
            // The object is cached only after a successful load; on failure null is returned and
            // the object is dropped.
            final boolean success = entry.loadByIdFrom(db == null ? DatabaseManager.getReadSession() : db, id);

            if (!success)
                return null;

            put(entry._id, entry);
        }

        return entry;
    }

    @Override
    protected void load(DbSession db)
    {
        final ArrayList<RawNotificationSettings> list = ObjectQueries.queryList(RawNotificationSettings.class, db, 0, -1, null, null, new String[0]);
        final int size = list.size();

        for (int i = 0; i < size; i++)
        {
            final RawNotificationSettings entry = list.get(i);

            if (byId.indexOfKey(entry._id) < 0)
                put(entry._id, entry);
        }
    }

    public RawNotificationSettings createSettings(DbSession db)
    {
        final RawNotificationSettings entry = new RawNotificationSettings();
        entry.saveTo(db);
        put(entry._id, entry);

        return entry;
    }

    @Override
    public boolean delete(DbSession db, int position)
    {
        // position indexes byId, not a settings id; the cache slot is removed even if deleteFrom
        // returns false.
        final RawNotificationSettings entry = byId.valueAt(position);

        if (entry == null)
            return false;

        byId.remove(entry._id);

        return entry.deleteFrom(db);
    }
}
