/*
 * Renders schedule rows whose title is a status line and whose four-line subtitle gives the days,
 * profile name, start and end. onDataReady runs setEntryListener, which resolves the schedule's
 * profile, formats the days and upcoming times, works out the active and inactive flags and stores
 * a ScheduleInfo for the schedule. bindEntry then reads it back, showing an unknown title when the
 * stored value is null, and requests a load when nothing is stored or the stored value is stale.
 */
package fennevio.apps.blacklist.ui.renderers;

import android.view.View;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.ui.base.ViewHolders.GenericEntryViewHolder;

import java.util.Calendar;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ItemAdapter;

public class ScheduleRenderer extends EntryRenderer<Schedule>
{
    @Override
    protected void onDataReady(Schedule item, int position)
    {
        setEntryListener(item);
        super.onDataReady(item, position);
    }

    private void setEntryListener(Schedule sched)
    {
        ProfileWithEntries profile = BlacklistDao.getInstance().profileCache.getById(sched.schedule.profileId);

        ScheduleInfo info = new ScheduleInfo(this);
        info.title = AppContext.getContext().getString(R.string.fmt_schedule_profile,
                profile != null ? profile.profile.name : AppContext.getContext().getString(R.string.unknown));
        info.days = sched.getDays().describe(AppContext.getContext(), true);
        Calendar start = sched.getUpcomingStart();
        Calendar end = sched.getUpcomingEnd();

        info.active = sched.isActiveAt(System.currentTimeMillis());
        info.current = ScheduleCache.isInactiveNow(sched, Config.getActiveProfileSwitchTime(), System.currentTimeMillis());
        info.startTime = Schedule.formatStart(start);
        info.endTime = Schedule.formatEnd(end);

        // Status gets an active or inactive suffix only when schedules and the service are both
        // enabled and the schedule itself is not disabled; the inactive check wins over the active
        // one.
        if (Config.isSchedulesEnabled() && Config.isServiceEnabled())
        {
            if (sched.schedule.disabled)
                info.status = Schedule.briefDescription(sched);
            else if (info.current)
                info.status = AppContext.getContext().getString(R.string.fmt_schedule_title,
                        Schedule.briefDescription(sched), AppContext.getContext().getString(R.string.schedule_inactive));
            else if (info.active)
                info.status = AppContext.getContext().getString(R.string.fmt_schedule_title,
                        Schedule.briefDescription(sched), AppContext.getContext().getString(R.string.schedule_active));
            else
                info.status = Schedule.briefDescription(sched);
        }
        else
            info.status = Schedule.briefDescription(sched);

        put(sched, info);
    }

    @Override
    protected void bindEntry(ItemAdapter<Schedule> adapter, Schedule item, int position, View view, GenericEntryViewHolder<Schedule> holder, int flags, int position1)
    {
        // bit 2 marks the entry as inactive
        if (item.schedule.disabled)
            flags |= 2;
        else
            if ((flags & 2) != 0)
                flags ^= 2;

        holder.setAdvanced1Icon(R.drawable.check_img_selector);
        // By this point bit 2 is set for a disabled schedule and cleared otherwise, so flags 3
        // become 1 for an enabled schedule and 1 becomes 3 for a disabled one.
        holder.setState(flags);

        if (contains(item))
        {
            ScheduleInfo info = (ScheduleInfo) get(item);

            if (info != null)
            {
                holder.setTitle(info.status);
                // Four lines fit the four newline-separated fields of the subtitle below.
                holder.subtitleView.setLines(4);
                holder.setSubtitle(String.format("%s\n%s\n%s\n%s", info.days, info.title, info.startTime, info.endTime));
            }
            else
                holder.setTitleResource(R.string.unknown);

            if (isStale(item))
                requestLoad(item, position);
        }
        else
            requestLoad(item, position);
    }
}
