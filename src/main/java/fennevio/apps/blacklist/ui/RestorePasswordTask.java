/*
 * Carries the entered password and, when run, restores the encrypted backup through the activity
 * reached via the listener, prompt and check chain.
 */
package fennevio.apps.blacklist.ui;

class RestorePasswordTask implements Runnable {
    final RestorePasswordListener listener;
    final String password;

    RestorePasswordTask(RestorePasswordListener restorePasswordListener, String password) {
        this.listener = restorePasswordListener;
        this.password = password;
    }

    @Override
    public void run() {
        listener.prompt.check.activity.restoreFromFile(password);
    }
}
