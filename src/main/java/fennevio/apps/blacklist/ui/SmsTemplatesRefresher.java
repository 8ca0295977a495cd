/*
 * Refreshes the templates screen: unlocks the template list's size and tells the adapter its data
 * changed, skipping either step when that field is null.
 */
package fennevio.apps.blacklist.ui;

class SmsTemplatesRefresher implements Runnable {
    final SmsTemplatesActivity activity;

    SmsTemplatesRefresher(SmsTemplatesActivity smsTemplatesActivity) {
        this.activity = smsTemplatesActivity;
    }

    @Override
    public void run() {
        if (activity.templates != null) {
            activity.templates.unlockSize();
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

}
