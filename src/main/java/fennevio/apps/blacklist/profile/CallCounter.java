package fennevio.apps.blacklist.profile;

import fennevio.apps.blacklist.db.raw.RawCallCounter;

import java.util.List;

import tiny.lib.sorm.ObjectQueries;

/**
 * Per-number call counter backed by one stored row per lower-cased number.
 */
public class CallCounter
{
    public RawCallCounter counter;

    public CallCounter(RawCallCounter counter)
    {
        super();
        this.counter = counter;
    }

    /**
     * Returns counter object for given phone number, loading it from database or creating a new one
     *
     * @param number Phone number
     * @return Counter for the number
     */
    public static CallCounter forNumber(String number)
    {
        // The number is lower-cased both for lookup and when stored, so lookups ignore case. With
        // no row, a new one starts at count 0 and time 0.
        List<RawCallCounter> data = ObjectQueries.queryList(RawCallCounter.class,
                null, 0, -1, null, "number = ?", new String[]{number.toLowerCase()});

        final RawCallCounter counter;

        if (data.size() > 0)
            counter = data.get(0);
        else
        {
            counter = new RawCallCounter();
            counter.number = number.toLowerCase();
            counter.count = 0L;
            counter.time = 0L;
            counter.save();
        }

        return new CallCounter(counter);
    }

    /**
     * Notifies about new call from number
     *
     * @return Incremented call count value
     */
    public long recordCall()
    {
        // Count goes up before it is returned, so the first call returns 1.
        counter.count++;
        counter.time = System.currentTimeMillis();
        counter.save();
        return counter.count;
    }

    /**
     * Resets counter
     */
    public void reset()
    {
        counter.count = 0;
        counter.time = 0;
        counter.save();
    }

    /**
     * Checks whether number count is over specified limit and within time range
     *
     * @param timespan Timespan in minutes
     * @param limit    Number of times calls from number are allowed in specified time span
     * @return True in case number has reached call limit during time span of last time it called; False otherwise
     */
    public boolean isOverLimit(int timespan, int limit)
    {
        // Reaching the limit counts: limit 3 with count 3 is over the limit.
        return isWithinMinutes(timespan) && (limit <= counter.count);
    }

    /**
     * Checks whether last call from this phone number occurred within last minutes
     *
     * @param minutes Maximal number of minutes required
     * @return True in case call occurred within last minutes
     */
    public boolean isWithinMinutes(int minutes)
    {
        // Elapsed time is truncated to whole minutes: 119,999 ms is 1 minute, so with minutes = 2
        // it is within. A counter with time 0 is far outside any usual span.
        return ((int) ((System.currentTimeMillis() - counter.time) / 1000 / 60) < minutes);
    }
}
