/*
 * Stand-in for the device's app_process, which su starts to run the app's Java code in a new root
 * process (RootRunner.runAsRoot). Here that code runs in this process: the runner class that the
 * command line names is created, gets the app's context as its base (where RootRunner.main gives
 * it the system context) and runs execute(args) on its own thread, named as the process would be.
 */
package tiny.lib.root;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

public final class AppProcess {
    /**
     * Takes the shell line "... app_process <dir> [--nice-name=N] tiny.lib.root.RootRunner <cls>
     * <args...> [>out 2>&1 &]". Returns the exit code: 0 once started, 1 for a main class other
     * than RootRunner or a runner that can't be made.
     */
    public static int run(String command) {
        String[] words = command.substring(command.indexOf("app_process")).trim().split("\\s+");
        String name = "app_process";
        final List<String> args = new ArrayList<>();
        for (int i = 2; i < words.length; i++) {
            if (words[i].startsWith("--nice-name=")) {
                name = words[i].substring(12);
            } else if (words[i].startsWith(">") || words[i].startsWith("2>") || words[i].equals("&") || words[i].equals(";")) {
                break;
            } else if (!words[i].startsWith("--")) {
                args.add(words[i]);
            }
        }
        if (args.isEmpty() || !RootRunner.class.getName().equals(args.get(0)) || args.size() < 2) {
            Logger.logErrorFormat("AppProcess", "Can't run %s", command);
            return 1;
        }
        final RootRunner runner;
        try {
            runner = (RootRunner) Class.forName(args.get(1)).newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(runner, AppContext.getContext());
        } catch (Throwable e) {
            Logger.logException("AppProcess", "Can't create " + args.get(1), e);
            return 1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.execute(args.subList(2, args.size()).toArray(new String[0]));
                } catch (Throwable e) {
                    Logger.logException("AppProcess", "execute()", e);
                }
            }
        }, name).start();
        return 0;
    }
}
