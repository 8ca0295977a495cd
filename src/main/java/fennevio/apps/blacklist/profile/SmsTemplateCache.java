/*
 * Caches SMS template rows directly by id, without a wrapper type. Lookups check the cache first
 * and load one row on a miss. Creation saves an empty row before caching it, and delete drops the
 * cache entry before deleting the row.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawSmsTemplate;

import java.util.ArrayList;

import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class SmsTemplateCache extends ObjectCache<RawSmsTemplate> {
    public SmsTemplateCache() {}


    @Override
    public RawSmsTemplate fetchById(final DbSession session, final int id) {
        return getTemplate(session, id);
    }


    @Override
    public RawSmsTemplate fetchAll(final DbSession session) {
        // Delegates to createTemplate, so each call inserts a new empty template.
        return createTemplate(session);
    }


    /**
     * Retrieve cached, or load existing template.
     */
    public RawSmsTemplate getTemplate(final DbSession _session, final int id) {
        RawSmsTemplate profile = byId.get(id);

        if (profile == null) {
            profile = new RawSmsTemplate();

            // A null session falls back to the shared read session.
            final DbSession session = _session == null ? DatabaseManager.getReadSession() : _session;

            if (!profile.loadByIdFrom(session, id)) {
                // A failed load discards the new object and returns null without caching.
                profile = null;
            }
            else {
                put(profile._id, profile);
            }
        }

        return profile;
    }


    @Override
    protected void load(final DbSession session) {
        final ArrayList<RawSmsTemplate> list = ObjectQueries.queryList(RawSmsTemplate.class, session, 0, -1, null, null);

        for (int i = 0, size = list.size(); i < size; ++i) {
            final RawSmsTemplate e = list.get(i);

            // Already cached ids are skipped, so instances held by callers remain the cached ones.
            if (byId.indexOfKey(e._id) < 0) {
                put(e._id, e);
            }
        }
    }


    /**
     * Create new template in DB and add it to local cache.
     *
     * @param session     Write session
     */
    public RawSmsTemplate createTemplate(final DbSession session) {
        final RawSmsTemplate p = new RawSmsTemplate();
        p.saveTo(session);

        put(p._id, p);

        return p;
    }


    @Override
    public boolean delete(final DbSession session, final int position) {
        // position is an index into the id map, not a template id.
        final RawSmsTemplate template = byId.valueAt(position);

        boolean result = (template != null);

        if (result) {
            byId.remove(template._id);

            result = template.deleteFrom(session);
        }

        return result;
    }


}
