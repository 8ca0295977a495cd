/*
 * Keeps NotifyNumber wrappers around notify-number rows in an id-keyed cache and fills it from the
 * database on demand. Lookups check the cache first and load a single row on a miss. Creation
 * saves a new row before caching it, and delete drops the cache entry before deleting the row.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawNotifyNumber;

import java.util.ArrayList;

import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class NotifyNumberCache extends ObjectCache<NotifyNumber> {
    @Override
    public NotifyNumber fetchById(final DbSession session, final int id) {
        return getNumber(session, id);
    }


    @Override
    public NotifyNumber fetchAll(final DbSession session) {
        // Delegates to createNumber, so each call inserts a new row and returns its wrapper rather
        // than reading existing rows.
        return createNumber(session);
    }


    public NotifyNumber createNumber(final DbSession session) {
        final RawNotifyNumber n = new RawNotifyNumber();
        n.saveTo(session);

        final NotifyNumber lst = new NotifyNumber(n);

        // The cache key is n._id as it stands after saveTo.
        put(n._id, lst);

        return lst;
    }


    public NotifyNumber getNumber(final DbSession _session, final int id) {
        NotifyNumber lst = byId.get(id);

        if (lst == null) {
            // A null session falls back to the shared read session.
            final DbSession session = _session == null ? DatabaseManager.getReadSession() : _session;

            final RawNotifyNumber n = new RawNotifyNumber();
            if (!n.loadByIdFrom(session, id)) {
                // A row that cannot be loaded yields null and nothing is cached, so a later call
                // tries the database again.
                lst = null;
            }
            else {
                lst = new NotifyNumber(n);

                put(n._id, lst);
            }
        }

        return lst;
    }


    @Override
    public boolean delete(final DbSession session, final int position) {
        // position is an index into the cache's id map, not a row id.
        final NotifyNumber lst = byId.valueAt(position);

        boolean result = (lst != null);

        if (result) {
            byId.remove(lst.raw._id);

            result = lst.raw.deleteFrom(session);
        }

        return result;
    }


    @Override
    protected void load(final DbSession session) {
        final ArrayList<RawNotifyNumber> list = ObjectQueries.queryList(RawNotifyNumber.class, session, 0, -1, null, null);

        for (int i = 0, size = list.size(); i < size; ++i) {
            final RawNotifyNumber n = list.get(i);

            // Ids already cached are skipped, so existing wrapper instances stay in place.
            if (byId.indexOfKey(n._id) < 0) {
                put(n._id, new NotifyNumber(n));
            }
        }
    }

}
