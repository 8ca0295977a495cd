package tiny.lib.misc.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Fixes the class and instance id when created; only the weak reference is replaced when
 * ActivityStack re-pushes.
 */
public class ActivityRecord {

    public final Class<? extends Activity> activityClass;
    WeakReference<Activity> activityRef;

    public final boolean misc;
    public final int miscType;

    public final HashMap<String, Object> extras;

    ActivityRecord(Activity activity) {
        activityClass = activity.getClass();
        activityRef = new WeakReference<>(activity);

        misc = (activity instanceof InstanceOwner);
        miscType = misc ? ((InstanceOwner) activity).getInstanceId() : 0;

        extras = new HashMap<>();
    }

    public <T extends Activity> T getActivity() {
        return activityRef != null ? (T) activityRef.get() : null;
    }

    public boolean matches(Activity a) {
        if (!(a instanceof InstanceOwner))
            return a.equals(getActivity());

        if (a.equals(getActivity()))
            return true;

        // An InstanceOwner of the same class with the same instance id matches, even a different
        // object, so a re-created activity finds its old record.
        if (activityClass == a.getClass() && miscType == ((InstanceOwner) a).getInstanceId())
            return true;

        return a.equals(getActivity());
    }
}
