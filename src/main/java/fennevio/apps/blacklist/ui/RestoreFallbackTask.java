/*
 * Restores an unencrypted backup through the activity once RestoreCheckTask finds no encryption
 * header.
 */
package fennevio.apps.blacklist.ui;

class RestoreFallbackTask implements Runnable {
    final RestoreCheckTask check;

    RestoreFallbackTask(RestoreCheckTask checkRunnable) {
        this.check = checkRunnable;
    }

    @Override
    public void run() {
        check.activity.restorePlainBackup();
    }
}
