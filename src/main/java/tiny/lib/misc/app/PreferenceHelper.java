package tiny.lib.misc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reaches the PreferenceManager methods that the platform keeps for its own PreferenceActivity
 * and PreferenceFragment, so that the library's fragments can host a preference hierarchy too.
 */
final class PreferenceHelper {
    private PreferenceHelper() {
    }

    private static Object call(PreferenceManager pm, String name, Class<?>[] types, Object... args) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(pm, args);
        } catch (Exception e) {
            throw new RuntimeException("PreferenceManager." + name + " failed", e);
        }
    }

    static PreferenceManager newInstance(Activity activity, int firstRequestCode) {
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            return c.newInstance(activity, firstRequestCode);
        } catch (Exception e) {
            throw new RuntimeException("Can't create PreferenceManager", e);
        }
    }

    /**
     * The platform's manager takes only its own PreferenceFragment as host; a host of this library
     * reads the manager through PreferenceHost, so nothing is handed to the manager.
     */
    static void setPreferenceHost(PreferenceManager pm, PreferenceHost host) {
    }

    /**
     * The host forwards its stop, destroy and results through the dispatch methods below itself,
     * so the manager needs no listener of it either.
     */
    static void setLifecycleListener(PreferenceManager pm, PreferenceLifecycleListener listener) {
    }

    static void dispatchActivityStop(PreferenceManager pm) {
        call(pm, "dispatchActivityStop", new Class<?>[0]);
    }

    static void dispatchActivityDestroy(PreferenceManager pm) {
        call(pm, "dispatchActivityDestroy", new Class<?>[0]);
    }

    static void dispatchActivityResult(PreferenceManager pm, int requestCode, int resultCode, Intent data) {
        call(pm, "dispatchActivityResult", new Class<?>[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    static boolean setPreferences(PreferenceManager pm, PreferenceScreen screen) {
        return (Boolean) call(pm, "setPreferences", new Class<?>[]{PreferenceScreen.class}, screen);
    }

    static PreferenceScreen getPreferenceScreen(PreferenceManager pm) {
        return (PreferenceScreen) call(pm, "getPreferenceScreen", new Class<?>[0]);
    }

    static PreferenceScreen inflateFromResource(PreferenceManager pm, Context context, int resId, PreferenceScreen screen) {
        return (PreferenceScreen) call(pm, "inflateFromResource", new Class<?>[]{Context.class, int.class, PreferenceScreen.class},
                context, resId, screen);
    }
}
