/*
 * Keeps ProfileWithEntries wrappers around profile rows in an id-keyed cache. Creating a profile
 * also creates a fresh action chain and stores its id on the profile before saving. Deleting a
 * profile tears things down in order: its entries, its action chain, the cache entry and finally
 * the row. Lookups check the cache first and load one row on a miss.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawProfile;

import java.util.ArrayList;

import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class ProfileCache extends ObjectCache<ProfileWithEntries> {
    public ProfileCache() {
    }


    @Override
    public ProfileWithEntries fetchById(final DbSession session, final int id) {
        return getProfile(session, id);
    }


    @Override
    public ProfileWithEntries fetchAll(final DbSession session) {
        // Delegates to createProfile, so each call inserts a new profile with a new chain.
        return createProfile(session);
    }


    /**
     * Create or retrieve existing, profile with entries.
     */
    public ProfileWithEntries getProfile(final DbSession _session, final int id) {
        ProfileWithEntries profile = byId.get(id);

        if (profile == null) {
            // A null session falls back to the shared read session, and a failed load returns null
            // without caching.
            final DbSession session = _session == null ? DatabaseManager.getReadSession() : _session;

            final RawProfile p = new RawProfile();

            if (!p.loadByIdFrom(session, id)) {
                profile = null;
            }
            else {
                profile = new ProfileWithEntries(p);

                put(p._id, profile);
            }
        }

        return profile;
    }


    @Override
    protected void load(final DbSession session) {
        final ArrayList<RawProfile> list = ObjectQueries.queryList(RawProfile.class, session, 0, -1, null, null);

        for (int i = 0, size = list.size(); i < size; ++i) {
            final RawProfile e = list.get(i);

            // Already cached ids are skipped, which keeps existing wrappers and whatever entries
            // they have loaded.
            if (byId.indexOfKey(e._id) < 0) {
                put(e._id, new ProfileWithEntries(e));
            }
        }
    }


    /**
     * Create new profile entry in DB and add it to local cache.
     *
     * @param session     Write session
     */
    public ProfileWithEntries createProfile(final DbSession session) {
        final RawProfile p = new RawProfile();

        // Always create new chain!!!
        p.actionChainId = BlacklistDao.getInstance().actionChainCache.createChain(session).chain._id;

        // The chain is created first so the row is stored with a positive actionChainId, which
        // ProfileEntry.linkActionChain requires for the Profile action source.
        p.saveTo(session);

        final ProfileWithEntries pwe = new ProfileWithEntries(p);

        put(p._id, pwe);

        return pwe;
    }


    @Override
    public boolean delete(final DbSession session, final int position) {
        final ProfileWithEntries pwe = byId.valueAt(position);

        boolean result = (pwe != null);

        if (result) {
            // Entries are cleared before the profile's chain is removed; this removes their own
            // non-public chains and their rows.
            pwe.clearEntries(session);

            BlacklistDao.getInstance().actionChainCache.removeById(session, pwe.profile.actionChainId);

            byId.remove(pwe.profile._id);

            result = pwe.profile.deleteFrom(session);
        }

        return result;
    }


}
