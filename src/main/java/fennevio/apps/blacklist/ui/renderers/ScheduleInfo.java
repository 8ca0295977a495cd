/*
 * Display strings and state flags for one schedule row, built in ScheduleRenderer and read back
 * when binding.
 */
package fennevio.apps.blacklist.ui.renderers;

class ScheduleInfo
{
    public boolean   active;
    public boolean   current;
    public String    status;
    String           title;
    String           days;
    String           startTime;
    String           endTime;

    final ScheduleRenderer owner;

    ScheduleInfo(ScheduleRenderer scheduleRenderer)
    {
        owner = scheduleRenderer;
    }
}
