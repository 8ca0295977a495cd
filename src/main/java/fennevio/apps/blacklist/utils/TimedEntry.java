/*
 * Adds a public long timestamp and an int type to CallerInfo, with no constructor or logic of its
 * own.
 */
package fennevio.apps.blacklist.utils;

public class TimedEntry extends CallerInfo
{
    public long     timestamp;

    public int type;
}
