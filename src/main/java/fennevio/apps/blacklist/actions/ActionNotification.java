/*
 * Posts a status-bar notification for a call or SMS, using stored notification settings whose id
 * is kept in slot 3 of the context. onConditionMatched resolves those settings and picks the call
 * or SMS icon and texts. It expands the texts against the reason and hands the built notification
 * to NotificationCenter, keyed by settings id and reason type. What a tap on the notification
 * opens depends on a global config value. The settings view offers the stored settings in a
 * spinner; its holder tracks selectedId, which isContentValid writes back to slot 3.
 */
package fennevio.apps.blacklist.actions;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.db.raw.RawActionChainItem;
import fennevio.apps.blacklist.db.raw.RawNotificationSettings;
import fennevio.apps.blacklist.notifications.NotificationCenter;
import fennevio.apps.blacklist.notifications.NotifyIcon;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.ActionChainTester;
import fennevio.apps.blacklist.profile.NotificationSettingsCache;
import fennevio.apps.blacklist.ui.LogActivity;
import fennevio.apps.blacklist.ui.MainActivity;
import fennevio.apps.blacklist.ui.NotificationSettingsActivity;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.ReadOnlyList;

public class ActionNotification extends AbstractConditionalAction {

    private final NotificationSettingsCache notificationStore = BlacklistDao.getInstance()
            .notificationSettingsDao;

    // falls back to the first stored notification settings when none is chosen
    private int getSettingsId(ActionContext ctx) {
        // E.g. with slot 3 unset and stored settings with ids 4 and 9, id 4 is used; with nothing
        // stored the result stays -1.
        int id = ctx.getInt(3, -1);
        if (id == -1) {
            ReadOnlyList<RawNotificationSettings> items = notificationStore.getAll();
            if (items.size() > 0) {
                id = items.get(0)._id;
            }
        }
        return id;
    }

    @Override
    protected boolean onConditionMatched(ActionReason reason, ActionContext data) {
        boolean result;
        int notificationId = getSettingsId(data);
        RawNotificationSettings settings = BlacklistDao.getInstance()
                .notificationSettingsDao
                .getById(notificationId);

        // If no settings are found, nothing is posted and false is returned.
        if (settings == null) {
            result = false;
        } else {
            Context context = AppContext.getContext();
            Intent intent = LogActivity.createIntent(context);
            PendingIntent contentIntent;
            // NEW_TASK is required to start an activity from a non-activity context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent per target,
            // updating its extras each time; by default a tap opens the log screen.
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String action = Config.getEventNotifyClickAction();

            // "open_program" opens the main screen, "clear" and "none" send a service intent, and
            // any other value keeps the log screen.
            if ("open_program".equals(action)) {
                intent = MainActivity.createIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if ("clear".equals(action)) {
                contentIntent = PendingIntent.getService(context, 0, PhoneManager.createIntent("ACTION_CLEAR_NOTIFICATIONS"), PendingIntent.FLAG_UPDATE_CURRENT);
            } else if ("none".equals(action)) {
                contentIntent = PendingIntent.getService(context, 0, PhoneManager.createIntent("NONE"), PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Any reason type other than Call takes the SMS variants of the icon and texts.
            String icon = reason.type == ReasonType.Call ? settings.callIcon : settings.smsIcon;
            String tickerFormat = reason.type == ReasonType.Call ? settings.callTicker : settings.smsTicker;
            String titleFormat = reason.type == ReasonType.Call ? settings.callTitle : settings.smsTitle;
            String msgFormat = reason.type == ReasonType.Call ? settings.callMessage : settings.smsMessage;

            String tickerText = reason.formatText(tickerFormat);
            String title = reason.formatText(titleFormat);
            String message = reason.formatText(msgFormat);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext());
            // The stored icon key is turned into a drawable resource through NotifyIcon.
            builder.setSmallIcon(NotifyIcon.fromKey(icon).resId);
            builder.setTicker(tickerText);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(contentIntent);

            Notification notification = builder.getNotification();

            // Passing the settings id and reason type lets NotificationCenter tell calls and SMS
            // apart under the same settings.
            NotificationCenter.getInstance().showActionNotification(settings._id, reason.type, notification);

            result = true;
        }

        return result;
    }

    @Override
    protected View createPreviewContent(Context c, ActionContext data, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(c).inflate(R.layout.action_empty_preview, parent, false);
        assert convertView != null;

        RawNotificationSettings settings = null;

        int settingsId = getSettingsId(data);
        // Ids of 0 or below skip the lookup, and the preview row is then hidden.
        if (settingsId > 0) {
            settings = notificationStore.getById(settingsId);
        }

        if (settings == null) {
            convertView.setVisibility(View.GONE);
        } else {
            ((TextView) convertView).setText(settings.name);
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean hasChain(ActionReason reason, ActionContext ctx,
                            List<RawActionChainItem> filter, ActionChainTester tester) {
        return false;
    }

    @Override
    public void addStatIcon(ActionContext ctx, ArrayList<Integer> out) {
        addIcon(R.drawable.ic_action_stat_notify, out);
    }


    @Override
    protected View createSettingsContent(Context c, ActionContext data, View convertView, ViewGroup parent) {
        SettingsHolder holder = SettingsHolder.obtain(SettingsHolder.class, convertView, c, parent, R.layout.action_spinner_settings);

        // Refreshes the spinner so that settings added or edited since the holder was made are
        // listed.
        holder.adapter.notifyDataSetChanged();

        // A reused holder keeps the user's current spinner choice; only a holder with no choice
        // yet falls back to the stored or first settings.
        if (holder.selectedId != -1) {
            holder.setSelectedSettings(notificationStore.getById(holder.selectedId));
        } else {
            holder.setSelectedSettings(notificationStore.getById(getSettingsId(data)));
        }
        return holder.root;
    }

    @Override
    protected boolean isContentValid(ActionContext out, View settingsView) {
        // Stores -1 when nothing is chosen, which getSettingsId later turns into the first stored
        // settings.
        out.setInt(3, ((SettingsHolder) SettingsHolder.fromView(settingsView)).selectedId);
        return true;
    }

    static class SettingsHolder extends ViewTags implements View.OnClickListener, AdapterView.OnItemSelectedListener {

        Spinner spinner;
        View editButton;
        View addButton;

        Runnable refreshTask = new NotificationHolderRefresher(this);
        int selectedId = -1;
        ExArrayAdapter<RawNotificationSettings> adapter;

        public SettingsHolder(View v) {
            super(v);
            spinner = (Spinner) findView(R.id.sp_items);
            TextView title = (TextView) findView(R.id.title);
            title.setText(R.string.notification_type_label);
            addButton = findView(R.id.btn_add);
            editButton = findView(R.id.btn_edit);
            addButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            // The adapter is bound once, to the list that getAll returns.
            adapter = new ExArrayAdapter<RawNotificationSettings>(spinner.getContext(), BlacklistDao.getInstance().notificationSettingsDao.getAll(), 0, new NotificationSettingsRenderer());
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(this);
        }


        public void setSelectedSettings(RawNotificationSettings selected) {
            // indexOf gives -1 for null or for settings missing from the list; selectedId still
            // follows the argument.
            spinner.setSelection(BlacklistDao
                    .getInstance()
                    .notificationSettingsDao
                    .getAll()
                    .indexOf(selected));

            selectedId = selected != null ? selected._id : -1;
        }


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            RawNotificationSettings item = adapter.getItem(i);
            setViewEnabled(editButton, item != null);
            selectedId = item != null ? item._id : -1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            setViewEnabled(editButton, false);
        }

        @Override
        public void onClick(View v) {
            Context c = spinner.getContext();
            switch (v.getId()) {
                case R.id.btn_edit:
                    // Ids below 1 mean no real settings are selected, so there is nothing to edit.
                    if (selectedId >= 1)
                        c.startActivity(NotificationSettingsActivity.createIntent(selectedId, null));
                    break;
                case R.id.btn_add:
                    // -1 opens the settings screen to create new settings, and refreshTask is
                    // passed to that screen along with it.
                    c.startActivity(NotificationSettingsActivity.createIntent(-1, refreshTask));
                    break;
            }
        }
    }
}
