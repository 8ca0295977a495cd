/*
 * Row of schedules tying a profile to a day mask, a start time and a duration, which can be
 * disabled.
 */
package fennevio.apps.blacklist.db.raw;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "schedules")
public class RawSchedule extends PersistentDbObject {
    public static final String _daysMask = "daysMask";
    public static final String _disabled = "disabled";
    public static final String _duration = "duration";
    public static final String _name = "name";
    public static final String _profileId = "profileId";
    public static final String _startTime = "startTime";

    @ColumnDef public int daysMask;
    /**
     * New schedules start with duration 1440 and profileId -1; only disabled has a column default,
     * so the others rely on the object's initial values.
     */
    @ColumnDef public int duration = 1440;
    @ColumnDef public String name;
    @ColumnDef public int profileId = -1;
    @ColumnDef public int startTime;
    @ColumnDef(defaultValue = "0") public boolean disabled = false;
}
