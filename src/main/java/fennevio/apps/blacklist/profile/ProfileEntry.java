/*
 * Links one list to one profile through a profile-list row and decides which action chain applies
 * to that pairing. The useActionsFrom ordinal selects the list's chain, the entry's own chain or
 * the profile's chain. resolveActionChainId reads that choice, and linkActionChain creates and
 * saves a chain when the selected one is missing. Sortable ordering uses the row's prio.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawProfileListItem;
import fennevio.apps.blacklist.utils.ListScope;

import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.Sortable;

public class ProfileEntry implements Sortable {
    public final RawProfileListItem item;

    public final EntryList list;

    final ProfileWithEntries profile;


    public ProfileEntry(final RawProfileListItem item, final ProfileWithEntries profile, final EntryList list) {
        this.item = item;
        this.list = list;
        this.profile = profile;
    }


    public int getProfileId() {
        return item.profileId;
    }


    public int getListId() {
        return item.listId;
    }


    ListScope chooseActionSource(final DbSession session) {
        // Prefers the list's chain only when it exists and holds at least one action; otherwise
        // the profile's chain is used, and that includes an empty list chain.
        if (list.list.actionChainId > 0) {
            final ActionChain chain = BlacklistDao.getInstance().actionChainCache.getChain(session, list.list.actionChainId);

            if ((chain != null) && (chain.loadAll(session).size() > 0)) {
                return ListScope.List;
            }
        }

        return ListScope.Profile;
    }


    public int resolveActionChainId() {
        // For example, useActionsFrom equal to ListScope.ProfileList.ordinal() returns
        // item.actionChainId, while any value other than List or ProfileList returns the profile's
        // chain.
        return item.useActionsFrom == ListScope.List.ordinal()
            ? list.list.actionChainId
            : (item.useActionsFrom == ListScope.ProfileList.ordinal()
                ? item.actionChainId
                : profile.profile.actionChainId);
    }


    public ListScope getActionSource() {
        return ListScope.fromOrdinal(item.useActionsFrom);
    }


    public void setActionSource(final ListScope actionSource) {
        item.useActionsFrom = actionSource.ordinal();
    }


    public void linkActionChain(final DbSession session) {
        if (resolveActionChainId() <= 0) {
            final int src = item.useActionsFrom;

            // Profile chains are created together with the profile, so a missing one here is
            // treated as an error and no chain is made.
            if (src == ListScope.Profile.ordinal()) {
                throw new RuntimeException("Profile does not linked to existing chain - BAD");
            }

            final ActionChain ac = BlacklistDao.getInstance().actionChainCache.createChain(session);

            if (src == ListScope.List.ordinal()) {
                list.list.actionChainId = ac.chain._id;
                list.list.saveTo(session);
            }
            else if (src == ListScope.ProfileList.ordinal()) {
                item.actionChainId = ac.chain._id;
                item.saveTo(session);
            }
            else {
                throw new RuntimeException("Unknown useActionsFrom value = " + src);
            }
        }
    }


    @Override
    public long getOrder() {
        return item.prio;
    }


    @Override
    public long setOrder(final long order) {
        // Returns the previous prio; nothing is saved here.
        final long oldOrder = item.prio;
        item.prio = order;

        return oldOrder;
    }

}
