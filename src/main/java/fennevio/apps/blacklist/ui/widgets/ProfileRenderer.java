/*
 * Renders each profile row for ProfileChangeDialog and caches a subtitle naming the profile's
 * lists. bindEntry fills the fixed icons and title, shows a cached RenderInfo label when one
 * exists, and requests a load when none is cached or it is stale; onDataReady builds and stores
 * that RenderInfo before passing on to the base cache.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.view.View;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.profile.ProfileEntry;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;
import fennevio.apps.blacklist.ui.renderers.EntryRenderer;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ItemAdapter;

/**
 * Profile renderer for profile selection dialog
 */
class ProfileRenderer extends EntryRenderer<ProfileWithEntries> {

    @Override
    protected void onDataReady(ProfileWithEntries entry, int position) {
        addListsInfo(entry);
        super.onDataReady(entry, position);
    }

    @Override
    protected void bindEntry(ItemAdapter<ProfileWithEntries> adapter, ProfileWithEntries entry, int position,
                             View container, GenericEntryViewHolder<ProfileWithEntries> h, int level, int flags) {
        h.setAdvanced1Icon(R.drawable.ic_list_edit);
        h.setAdvanced2Icon(R.drawable.ic_actions_profile);
        h.setTitle(entry.profile.name);

        // Color 0 is fully transparent, so a reused view keeps no earlier background.
        h.itemView.setBackgroundColor(0);

        final RenderInfo info = (RenderInfo) get(entry);
        if (info != null) {
            h.setSubtitle(info.label);

            // A fresh cached label ends the bind; missing or stale data falls through to
            // requestLoad.
            if (!isStale(entry)) {
                return;
            }
        }

        requestLoad(entry, position);
    }

    private void addListsInfo(ProfileWithEntries entry) {
        try {
            final StringBuilder sb = new StringBuilder();
            // Joins the string form of each entry's list with ", ", then cuts at the last comma:
            // lists A and B give "A, B, " and then "A, B".
            for (ProfileEntry pe : entry.getAll()) {
                sb.append(BlacklistDao.getInstance().entryListCache.getById(pe.getListId())).append(", ");
            }
            final RenderInfo info = new RenderInfo();
            info.showLabel = true;
            // With no entries the label stays null but the info is still stored; an exception
            // stores nothing, so the next bind requests a load again.
            if (sb.length() > 0) {
                info.label = AppContext.getFormattedString(R.string.fmt_lists, new Object[]{sb.toString().substring(0,
                        sb.lastIndexOf(","))});
            }
            put(entry, info);
        } catch (Exception ignored) {
        }
    }

}
