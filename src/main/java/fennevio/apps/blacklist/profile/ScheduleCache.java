/*
 * Keeps Schedule wrappers around schedule rows in an id-keyed cache and answers time questions
 * across all of them. getCurrentSchedule picks the first enabled schedule active at a given
 * instant. isInactiveNow tells whether two instants share one activation of a schedule.
 * getNextEventTime finds the nearest future start or end among enabled schedules so a caller can
 * wake at that time. Lookups check the cache first, creation saves before caching, and delete
 * drops the cache entry before the row.
 */
package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawSchedule;
import fennevio.apps.blacklist.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Calendar;

import tiny.lib.log.Logger;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.DbSession;
import tiny.lib.sorm.ObjectCache;
import tiny.lib.sorm.ObjectQueries;

public class ScheduleCache extends ObjectCache<Schedule> {

    public ScheduleCache() {}


    @Override
    public Schedule fetchById(final DbSession session, final int id) {
        return getSchedule(session, id);
    }


    @Override
    public Schedule fetchAll(final DbSession session) {
        // Delegates to createSchedule, so each call inserts a new row rather than reading existing
        // ones.
        return createSchedule(session);
    }


    /**
     * Gets cached, or loads schedule object
     */
    public Schedule getSchedule(final DbSession _session, final int id) {
        Schedule sch = byId.get(id);

        if (sch == null) {
            // A null session falls back to the shared read session, and a failed load returns null
            // without caching.
            final DbSession session = _session == null ? DatabaseManager.getReadSession() : _session;

            final RawSchedule p = new RawSchedule();
            if (!p.loadByIdFrom(session, id)) {
                sch = null;
            }
            else {
                sch = new Schedule(p);

                put(p._id, sch);
            }
        }

        return sch;
    }


    @Override
    protected void load(final DbSession session) {
        final ArrayList<RawSchedule> list = ObjectQueries.queryList(RawSchedule.class, session, 0, -1, null, null);

        for (int i = 0, size = list.size(); i < size; ++i) {
            final RawSchedule e = list.get(i);

            if (byId.indexOfKey(e._id) < 0) {
                put(e._id, new Schedule(e));
            }
        }
    }


    public Schedule createSchedule(final DbSession session) {
        final RawSchedule p = new RawSchedule();

        p.saveTo(session);

        final Schedule pwe = new Schedule(p);

        put(p._id, pwe);

        return pwe;
    }


    @Override
    public boolean delete(final DbSession session, final int position) {
        // position is an index into the id map, not a row id.
        final Schedule sch = byId.valueAt(position);

        boolean result = (sch != null);

        if (result) {
            byId.remove(sch.schedule._id);

            result = sch.schedule.deleteFrom(session);
        }

        return result;
    }


    /**
     * @return - Current schedule or NULL if none active
     */
    public Schedule getCurrentSchedule(final long time) {
        Logger.trace( "Schedules.getCurrentSchedule()" );

        // The iteration order of getAll decides which schedule wins when several are active at
        // once.
        for (final Schedule sch : getAll()) {
            if (sch.isActiveAt(time) && !sch.schedule.disabled) {
                Logger.debug( "Schedules.getCurrentSchedule(): found: %s", Schedule.summarize( sch ) );
                return sch;
            }
        }

        Logger.trace( "Schedules.getCurrentSchedule(): none exists" );

        return null;
    }


    /**
     * @param sch      - schedule to check
     * @param lastTime - previous saved start time (truncated to minutes)
     * @param time     - current time
     * @return - TRUE if both times fall into the same activation of the schedule
     */
    public static boolean isInactiveNow(final Schedule sch, final long lastTime, final long time) {
        if (sch != null) {
            Logger.trace( "Schedules.isInactiveNow(%s)", sch );

            final Calendar cur = sch.getPreviousStart(time);
            final Calendar last = sch.getPreviousStart(lastTime);

            // A null schedule gives false, and so does either instant having no previous start.
            if ((cur != null) && (last != null)) {

                Logger.debug( "Schedules.isInactiveNow(): calcCurrent: %s", PhoneUtils.formatDateTime(cur.getTimeInMillis()) );
                Logger.debug( "Schedules.isInactiveNow(): calcSaved: %s", PhoneUtils.formatDateTime(last.getTimeInMillis()) );

                // Equal starts mean both instants fall in the same activation. For example, 23:10
                // and 00:40 within a 23:00 window lasting two hours both yield the same 23:00
                // start.
                return cur.equals(last);
            }
        }

        return false;
    }


    public long getNextEventTime() {
        final long cur = System.currentTimeMillis();
        long alarm = Long.MAX_VALUE;

        for (final Schedule sch : getAll()) {
            if (!sch.schedule.disabled) {
                // A start at the current minute lies at or before cur, so the strict cur < test
                // drops it.
                final Calendar scheduleStart = sch.getNextStart(cur);

                if ((scheduleStart != null) && (cur < scheduleStart.getTimeInMillis()) &&
                        (alarm > scheduleStart.getTimeInMillis())) {
                    alarm = scheduleStart.getTimeInMillis();
                }

                // The end of the latest activation is a candidate only while it is still ahead,
                // which covers a window that is running now.
                final Calendar scheduleEnd = sch.getPreviousEnd(cur);

                if ((scheduleEnd != null) && (cur < scheduleEnd.getTimeInMillis()) &&
                        (alarm > scheduleEnd.getTimeInMillis())) {
                    alarm = scheduleEnd.getTimeInMillis();
                }
            }
        }

        Logger.debug( "Schedules.getNextEventTime(): Next event at: %s", PhoneUtils.formatDateTime(alarm) );

        // Long.MAX_VALUE means no enabled schedule has a future start or end.
        return alarm;
    }

}
