/*
 * Loads the system log fragment with the filter flags read from Config at run time, so current
 * settings apply.
 */
package fennevio.apps.blacklist.ui.fragments;

import fennevio.apps.blacklist.Config;

class ReloadSystemLogTask implements Runnable {

    final SystemLogFragment fragment;

    ReloadSystemLogTask(SystemLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadLogs(Config.getLogFilterFlags());
    }
}
