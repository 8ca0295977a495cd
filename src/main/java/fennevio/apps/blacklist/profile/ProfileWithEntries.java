/*
 * Holds one profile row together with its ordered list entries, loaded lazily from the database in
 * prio order. Each entry may own an action chain. Removing one entry or clearing them all also
 * removes such owned chains from the action chain cache unless they are public, then deletes the
 * rows. New entries take the next position, pick a default action source and are saved before they
 * enter the cache, while removeEntry drops an entry from memory only.
 */
package fennevio.apps.blacklist.profile;

import android.util.SparseArray;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawProfile;
import fennevio.apps.blacklist.db.raw.RawProfileListItem;

import java.util.ArrayList;

import tiny.lib.log.Logger;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.OrderedCache;

public class ProfileWithEntries extends OrderedCache<ProfileEntry, EntryList> {
    public final RawProfile profile;

    ProfileWithEntries(final RawProfile profile) {
        this.profile = profile;
    }

    @Override
    protected boolean save(final DbSession session, final ProfileEntry object) {
        object.item.saveTo(session);

        return true;
    }


    public boolean removeAt(final DbSession session, final int index) {
        // index addresses the ordered items list, while byId is keyed by row id, so both
        // structures are updated.
        final ProfileEntry entry = items.get(index);

        boolean result = (entry != null);

        if (result) {
            items.remove(index);
            byId.remove(entry.item._id);

            // Only remove the chain if it is the entry's own one
            if (entry.resolveActionChainId() == entry.item.actionChainId) {
                final ActionChain chain = BlacklistDao.getInstance().actionChainCache.getById(entry.resolveActionChainId());

                if ((chain != null) && !chain.chain.isPublic) {
                    BlacklistDao.getInstance().actionChainCache.remove(chain);
                }
            }

            entry.item.deleteFrom(session);
        }

        return result;

    }


    public ProfileEntry addEntry(final DbSession session, final EntryList list) {
        final RawProfileListItem item = new RawProfileListItem();
        item.listId = list.list._id;
        item.profileId = profile._id;

        final ProfileEntry entry = new ProfileEntry(item, this, list);

        // The position is assigned before saving so the stored row carries it.
        entry.setOrder(nextPosition(session));

        // Choose default action source
        entry.setActionSource(entry.chooseActionSource(session));

        // put uses item._id, so the save has to come first.
        entry.item.saveTo(session);

        put(entry.item._id, entry);

        return entry;
    }


    public void clearEntries(final DbSession session) {
        final ActionChainCache chains = BlacklistDao.getInstance().actionChainCache;

        // loadAll fills the cache first, so every stored entry's chain is visited before the rows
        // are deleted.
        for (final ProfileEntry pi : loadAll(session)) {
            if (pi.item.actionChainId > 0) {
                final ActionChain chain = chains.getById(pi.item.actionChainId);

                // Public chains are left in place, as in removeAt.
                if ((chain == null) || !chain.chain.isPublic) {
                    // A chain absent from the cache is still removed by id.
                    chains.removeById(session, pi.item.actionChainId);
                }
            }
        }

        // Deletes all of this profile's list rows in one statement, then empties both in-memory
        // structures to match.
        ObjectQueries.delete(RawProfileListItem.class, session, "profileId=?", Integer.toString(profile._id));

        items.clear();
        byId.clear();
    }


    @Override
    protected void load(final DbSession session) {
        final ArrayList<RawProfileListItem> list = ObjectQueries.queryList(
            RawProfileListItem.class, session, 0, -1, "prio",
            "profileId=?", Integer.toString(profile._id));

        // List ids are gathered so that every list comes from one getListsByIds call instead of
        // one lookup per entry.
        final int[] listIds = new int[list.size()];

        for (int i = 0; i < listIds.length; ++i) {
            listIds[i] = list.get(i).listId;
        }

        final SparseArray<EntryList> lists = BlacklistDao.getInstance().entryListCache.getListsByIds(session, listIds);

        for (int i = 0, size = list.size(); i < size; ++i) {
            final RawProfileListItem entry = list.get(i);

            if (byId.indexOfKey(entry._id) < 0) {
                final EntryList entryList = lists.get(entry.listId);

                // An entry whose list does not resolve is skipped in memory but stays in the
                // database.
                if (entryList == null) {
                    Logger.warn("Can't find list with id %d for profile list entry, ignoring record", entry.listId);
                }
                else {
                    put(entry._id, new ProfileEntry(entry, this, entryList));
                }
            }
        }

    }


    void removeEntry(final int listId) {
        // Removes only the first entry for listId, and only from memory; the row is not deleted.
        for (int i = 0, size = items.size(); i < size; ++i) {
            final ProfileEntry pe = items.get(i);

            if (pe.getListId() == listId) {
                byId.remove(pe.item._id);
                items.remove(i);

                break;
            }
        }
    }


    @Override
    public String toString() {
        return ((profile != null) && (profile.name != null)) ? profile.name : super.toString();
    }

}
