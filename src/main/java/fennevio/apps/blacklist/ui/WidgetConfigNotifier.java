/*
 * Tells the phone service that widget settings changed, by starting it with the intent
 * PhoneManager builds for config_changed.
 */
package fennevio.apps.blacklist.ui;

import fennevio.apps.blacklist.phone.PhoneManager;

class WidgetConfigNotifier implements Runnable {
    final WidgetSettingsActivity activity;

    WidgetConfigNotifier(WidgetSettingsActivity widgetSettingsActivity) {
        this.activity = widgetSettingsActivity;
    }

    @Override
    public void run() {
        activity.startService(PhoneManager.createIntent("config_changed"));
    }

}
