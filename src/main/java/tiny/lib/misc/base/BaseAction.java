package tiny.lib.misc.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import tiny.lib.misc.AppContext;

/**
 * Base of static helper classes that work with the application context.
 */
public class BaseAction {
    protected static final Context context = AppContext.getContext();

    protected static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    protected static String getString(int resId) {
        return context.getString(resId);
    }

    /** Starts an activity from the application context (the intent needs FLAG_ACTIVITY_NEW_TASK). */
    protected static void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
