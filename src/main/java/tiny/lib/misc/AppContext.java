/*
 * Holds the application Context and a main-looper Handler in static fields, plus a map from a
 * requested type to the class handed out in its place. init must run before any method that
 * dereferences the context, or those calls throw NullPointerException; the handler alone is
 * created on first use when init has not run. getInstance resolves the class through the map and
 * builds it by reflection. Most other methods are one-line aliases that delegate to resolveClass,
 * getInstance, post, runOnUiThread or removeCallbacks.
 */
package tiny.lib.misc;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The application's context, its main-thread handler and the registry of the classes that the
 * library hands out in place of its abstract types (set up by the application before use).
 */
public class AppContext {
    private static Context context;
    private static Handler handler;
    /**
     * Keyed by the requested type, valued by its replacement; every read and write synchronizes on
     * the map itself.
     */
    private static final HashMap<Class<?>, Class<?>> classes = new HashMap<Class<?>, Class<?>>();

    public static void init(Context ctx) {
        // Falls back to ctx itself when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Bound to the main looper whatever thread calls init, so everything posted through it
        // runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /** Makes getInstance, getComponent, getImplementation and resolveClass hand out impl for type. */
    public static void register(Class<?> type, Class<?> impl) {
        synchronized (classes) {
            // A second registration for the same type replaces the first.
            classes.put(type, impl);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T> resolveClass(Class<T> cls) {
        synchronized (classes) {
            Class<?> impl = classes.get(cls);
            // impl must be a subclass of cls for this cast to hold; with nothing registered, cls
            // itself comes back.
            return (Class<? extends T>) (impl != null ? impl : cls);
        }
    }

    public static <T> Class<? extends T> getActivityClass(Class<T> cls) {
        return resolveClass(cls);
    }

    /** A new instance of the class registered for cls (or of cls), built with a Context if it takes one. */
    public static <T> T getInstance(Class<T> cls) {
        Class<? extends T> impl = resolveClass(cls);
        try {
            try {
                // Tried first, and it receives the stored context, which is null if init has not
                // run. setAccessible lets private and package-private constructors be used too.
                Constructor<? extends T> c = impl.getDeclaredConstructor(Context.class);
                c.setAccessible(true);
                return c.newInstance(context);
            } catch (NoSuchMethodException e) {
                Constructor<? extends T> c = impl.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            }
        } catch (Exception e) {
            throw new RuntimeException("Can't create instance of " + impl.getName(), e);
        }
    }

    public static <T> T getComponent(Class<T> cls) {
        return getInstance(cls);
    }

    public static <T> T getImplementation(Class<T> cls) {
        return getInstance(cls);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static PackageManager getAppPackageManager() {
        return context.getPackageManager();
    }

    public static ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getFormattedString(int resId, Object[] args) {
        return context.getString(resId, args);
    }

    /** The action that the key application broadcasts when the licence changes. */
    public static String getLicenseAction() {
        // For a package named a.b this gives "a.b.LICENSE_CHANGED".
        return context.getPackageName() + ".LICENSE_CHANGED";
    }

    public static void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The key application sends from another package, so the receiver is exported (a flag
        // that Android 13 and later ask for).
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    public static void startService(Intent intent) {
        context.startService(intent);
    }

    public static void sendIntent(Intent intent) {
        // Starts a service rather than broadcasting; sendBroadcast below is the broadcast path.
        startService(intent);
    }

    public static void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public static Looper getLooper() {
        return Looper.getMainLooper();
    }

    public static Handler getHandler() {
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        getHandler().post(r);
    }

    public static void post(Runnable r, long delayMillis) {
        // The delay is counted from the time of the call.
        getHandler().postDelayed(r, delayMillis);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        post(r, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        post(r, delayMillis);
    }

    /** Runs r at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (isMainThread())
            r.run();
        else
            post(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnUiThread(r);
    }

    public static void removeCallbacks(Runnable r) {
        // Only removes pending posts of r; a run already made directly by runOnUiThread cannot be
        // withdrawn.
        getHandler().removeCallbacks(r);
    }

    public static void removeFromUiThread(Runnable r) {
        removeCallbacks(r);
    }
}
