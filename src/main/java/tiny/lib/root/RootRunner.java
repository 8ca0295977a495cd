package tiny.lib.root;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import java.util.Arrays;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

/**
 * Code that runs in its own root process: runAsRoot starts app_process through su with the app's
 * APK as class path, and main creates the runner there and calls execute.
 */
public abstract class RootRunner extends ContextWrapper {

    public RootRunner() {
        super(null);
    }

    /** Runs in the root process; true keeps the process alive on its main looper. */
    public abstract boolean execute(String[] args);

    protected boolean loadNativeLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Logger.logException("RootRunner", "loadNativeLibrary " + name, e);
            return false;
        }
    }

    /**
     * Starts cls in a new root process named args[0]; the other args go to its execute. Returns
     * once the process is started.
     */
    public static CommandResult runAsRoot(Class<?> cls, String... args) {
        StringBuilder cmd = new StringBuilder("export CLASSPATH=").append(AppContext.getContext().getPackageCodePath())
                .append("; nohup app_process /system/bin --nice-name=").append(args[0])
                .append(' ').append(RootRunner.class.getName()).append(' ').append(cls.getName());
        for (int i = 1; i < args.length; i++) {
            cmd.append(' ').append(args[i]);
        }
        cmd.append(" >/dev/null 2>&1 &");
        RootSession session = RootSession.open();
        try {
            return session.execute(cmd.toString());
        } finally {
            session.close();
        }
    }

    /** Entry point of the root process: args are the runner's class name and its arguments. */
    public static void main(String[] args) throws Exception {
        Looper.prepareMainLooper();
        RootRunner runner = (RootRunner) Class.forName(args[0]).newInstance();
        Object thread = Class.forName("android.app.ActivityThread").getMethod("systemMain").invoke(null);
        Context context = (Context) thread.getClass().getMethod("getSystemContext").invoke(thread);
        runner.attachBaseContext(context);
        AppContext.init(context);
        if (runner.execute(Arrays.copyOfRange(args, 1, args.length))) {
            Looper.loop();
        }
    }
}
