/*
 * Keeps one static stack of ActivityRecord entries, newest first, for activities that implement
 * InstanceOwner. push adds a record, or, for an activity with the same class and instance id,
 * points the existing record at the new object. remove finds a record through
 * ActivityRecord.matches and unlinks it. The queries copy matching records into a new list or
 * return the newest activity that is still reachable, and finishActivities ends a given set. Every
 * method works on the same LinkedList, with no locking.
 */
package tiny.lib.misc.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import tiny.lib.log.Logger;

public class ActivityStack {

    /**
     * Index 0 holds the newest record, because push uses addFirst.
     */
    private static final LinkedList<ActivityRecord> stack = new LinkedList<ActivityRecord>();

    static ListIterator<ActivityRecord> iterator() {
        return stack.listIterator();
    }

    /**
     * The returned iterator sits just after the matching record, so calling remove() on it deletes
     * that record; the result is null for a null activity or when nothing matches.
     */
    static ListIterator<ActivityRecord> findIterator(Activity activity) {
        if ( activity == null)
            return null;

        ListIterator<ActivityRecord> i = iterator();
        while (i.hasNext()) {
            ActivityRecord r = i.next();
            if (r.matches(activity))
                return i;
        }

        return null;
    }

    static void push(Activity activity) {
        ActivityRecord record = new ActivityRecord(activity);
        if (record.misc) {
            ListIterator<ActivityRecord> i = stack.listIterator();
            while (i.hasNext()) {
                ActivityRecord r = i.next();
                // A re-created activity reuses its old record, which keeps its place and its
                // extras, so no duplicate is added.
                if (r.miscType == record.miscType && r.activityClass == record.activityClass) {
                    r.activityRef = new WeakReference<>(activity);
                    record = null;
                    break;
                }
            }
            if (record != null)
                stack.addFirst(record);
        }
        else {
            Logger.e("pushing non misc activity(%s) to stack, ignore", record.activityClass.getName());
        }
    }

    static boolean remove(Activity activity) {
        if ( !( activity instanceof InstanceOwner)) {
            Logger.e("remove non misc activity from stack(%s), ignore", activity.getClass().getName());
            return false;
        }

        ListIterator<ActivityRecord> i = findIterator(activity);
        if (i != null) {
            i.remove();
            return true;
        }
        return false;
    }

    public static ArrayList<ActivityRecord> recordsOf(Class<? extends Activity> activityClass) {
        // A null class turns the filter off and every record is copied; getAllRecords relies on
        // this.
        boolean anyClass = activityClass != null;

        ArrayList<ActivityRecord> records = new ArrayList<ActivityRecord>(stack.size());

        ListIterator<ActivityRecord> i = iterator();
        while (i.hasNext()) {
            ActivityRecord r = i.next();
            if ( anyClass && r.activityClass != activityClass)
                continue;

            records.add(r);
        }

        return records;
    }

    public static ArrayList<ActivityRecord> getAllRecords() {
        return recordsOf(null);
    }

    public static Activity getTopActivity() {
        ListIterator<ActivityRecord> i = iterator();
        while (i.hasNext()) {
            Activity a = i.next().getActivity();
            // Records whose activity has been collected are passed over.
            if ( a != null)
                return a;
        }

        return null;
    }

    public static void finishActivities(ArrayList<ActivityRecord> records) {
        for (ActivityRecord r : records) {
            try{
                Activity a = r.getActivity();
                // A collected activity makes getActivity return null; the exception that follows
                // is caught and the loop moves on to the next record.
                if (!a.isFinishing())
                    a.finish();
            }
            catch (Exception e) {
                // silent
            }
        }
    }

}
