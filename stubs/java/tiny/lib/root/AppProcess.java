/*
 * Stand-in for the device's app_process, which su starts to run the app's Java code in a new root
 * process (RootRunner.runAsRoot). Here that code runs in this process: the runner class that the
 * command line names is created, gets the app's context as its base (where RootRunner.main gives
 * it the system context) and runs execute(args) on its own thread, named as the process would be.
 * The process is that thread's group, under a pid of its own: the threads it starts belong to it,
 * and it ends, as a killed process does, when kill is called with its pid.
 */
package tiny.lib.root;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;

public final class AppProcess {
    private static final Map<Integer, ThreadGroup> processes = new ConcurrentHashMap<>();
    private static final AtomicInteger lastPid = new AtomicInteger(20000);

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
        ThreadGroup process = new ThreadGroup(name);
        processes.put(lastPid.incrementAndGet(), process);
        new Thread(process, new Runnable() {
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

    /** The pid of the root process that the current thread runs in, or 0 in the app's own. */
    public static int myPid() {
        for (Map.Entry<Integer, ThreadGroup> process : processes.entrySet()) {
            if (process.getValue().parentOf(Thread.currentThread().getThreadGroup())) {
                return process.getKey();
            }
        }
        return 0;
    }

    /** The threads' group of the running root process pid, or null when there is none. */
    public static ThreadGroup process(int pid) {
        return processes.get(pid);
    }

    /** Ends the root process pid: its threads are interrupted; false when there is none. */
    public static boolean kill(int pid) {
        ThreadGroup process = processes.remove(pid);
        if (process != null) {
            process.interrupt();
        }
        return process != null;
    }
}
