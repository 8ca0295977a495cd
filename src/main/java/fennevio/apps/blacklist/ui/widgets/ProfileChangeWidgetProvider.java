/*
 * Home-screen widget that shows an app icon, the active profile name, an on/off indicator and an
 * unread counter, and reacts to taps according to a configured click action. updateWidgets builds
 * one RemoteViews from Config and the DAO and pushes it to the given widget ids, or to every
 * instance of this provider when none are given; onUpdate calls it for system refreshes. Taps fire
 * the PendingIntent from createPendingIntent, and the profile-selection broadcast is answered in
 * onReceive by opening ProfileChangeDialog. setWidgetEnabled and isWidgetEnabled switch and read
 * this provider's component state in the package manager.
 */
package fennevio.apps.blacklist.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.ui.LogActivity;
import fennevio.apps.blacklist.ui.MainActivity;
import fennevio.apps.blacklist.ui.ProfilesActivity;
import fennevio.apps.blacklist.ui.base.ActivityEntry;
import fennevio.apps.blacklist.ui.base.LauncherAliasActivity;

import tiny.lib.misc.AppContext;

/**
 * Widget provider that can open profile selection dialog.
 */
public class ProfileChangeWidgetProvider extends AppWidgetProvider {

    /**
     * Enable/disable profile widget
     *
     * @param enabled enabled state
     */
    public static void setWidgetEnabled(boolean enabled) {
        final int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        final PackageManager packageManager = AppContext.getAppPackageManager();
        final ComponentName componentName = new ComponentName(AppContext.getAppContext(), ProfileChangeWidgetProvider.class);
        // DONT_KILL_APP keeps the running app process alive while the component state changes.
        packageManager.setComponentEnabledSetting(componentName, state,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * @return true if widget is enabled and false otherwise
     */
    public static boolean isWidgetEnabled() {
        final PackageManager packageManager = AppContext.getAppPackageManager();
        final ComponentName componentName = new ComponentName(AppContext.getAppContext(), ProfileChangeWidgetProvider.class);
        // Only an explicit DISABLED state counts as off, so a component still in
        // COMPONENT_ENABLED_STATE_DEFAULT reports true.
        return packageManager.getComponentEnabledSetting(componentName) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only the profile-selection action is handled here; any other action, including the
            // do-nothing one, is left to the base class.
            if ("ProfileChangeWidgetProvider.ACTION_SELECT_PROFILE".equals(action)) {
                context.startActivity(ProfileChangeDialog.createIntent());
            }
        }
        // super.onReceive must still run so the standard widget broadcasts reach onUpdate,
        // onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Update main widget.
     *
     * @param context          to use
     * @param appWidgetManager to use
     * @param appWidgetIds     ids of widgets to update
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int... appWidgetIds) {
        // A null manager is allowed; the instance for the given context is fetched instead.
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        assert appWidgetManager != null;

        // Null or empty ids mean every placed instance of this provider; for example
        // updateWidgets(context, null) with no ids refreshes all of them.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ProfileChangeWidgetProvider.class));
        }

        // One RemoteViews is built and applied to all target ids, so every instance shows the same
        // state.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.profile_change_widget_1x1);

        // Set pending intent
        final PendingIntent pendingIntent = createPendingIntent(context);
        // The same intent goes on the root and on each child view, so a tap anywhere on the widget
        // triggers the configured action.
        views.setOnClickPendingIntent(R.id.profile_change_widget, pendingIntent);
        views.setOnClickPendingIntent(R.id.app_icon, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_profile_name, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_unread_counter_small, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_unread_counter_large, pendingIntent);

        // Set icon
        final List<ActivityEntry> icons = LauncherAliasActivity.getActivityEntries();
        final int iconId = Config.getWidgetIcon();
        // The configured icon setting is an index into the launcher alias entries; that entry's
        // icon resource becomes the widget image.
        final ActivityEntry ae = icons.get(iconId);
        views.setImageViewResource(R.id.app_icon, ae.iconRes);

        // Set state and names
        if (Config.isShowWidgetCounter()) {
            // Set unread counter
            final int unreadCount = BlacklistDao.getInstance().countUnread();
            updateUnreadCounter(context, views, unreadCount);
        } else {
            // With the counter setting off, 0 is passed so both counter views are hidden.
            updateUnreadCounter(context, views, 0);
        }

        final String profileName = Config.getActiveProfile().profile.name;
        // INVISIBLE rather than GONE keeps the name's space in the layout; the text is set either
        // way.
        if (Config.isShowWidgetText()) {
            views.setViewVisibility(R.id.widget_profile_name, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_profile_name, View.INVISIBLE);
        }
        views.setTextViewText(R.id.widget_profile_name, profileName);
        // The on/off indicator appears only with the icon at index 0; any other icon hides it.
        if (Config.getWidgetIcon() == 0) {
            views.setImageViewResource(R.id.ic_state,
                    Config.isServiceEnabled() ? R.drawable.indicator_on : R.drawable.indicator_off);
            views.setViewVisibility(R.id.ic_state, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.ic_state, View.INVISIBLE);
        }

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Maps the configured click action to a PendingIntent: "qprofiles" and any unknown value
     * broadcast the profile-selection action, "main", "profiles" and "logs" open those activities
     * with NEW_TASK, and "none" broadcasts an action onReceive does not act on, so the tap has no
     * visible effect. Every case uses request code 0 and flags 0.
     */
    private static PendingIntent createPendingIntent(Context context) {
        final String action = Config.getWidgetClickAction();
        PendingIntent pendingIntent;

        if ("qprofiles".equals(action)) {
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("ProfileChangeWidgetProvider.ACTION_SELECT_PROFILE"), 0);
        } else if ("main".equals(action)) {
            final Intent intent = MainActivity.createIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else if ("profiles".equals(action)) {
            final Intent intent = ProfilesActivity.createIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else if ("logs".equals(action)) {
            final Intent intent = LogActivity.createIntent(context);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        } else if ("none".equals(action)) {
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("ProfileChangeWidgetProvider.ACTION_DO_NOTHING"), 0);
        } else {
            // Unknown action: fall back to profile selection
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("ProfileChangeWidgetProvider.ACTION_SELECT_PROFILE"), 0);
        }

        return pendingIntent;
    }

    /**
     * Update unread counter
     *
     * @param context       to use
     * @param views         remote views to update
     * @param unreadVisible number of unread entries
     */
    public static void updateUnreadCounter(Context context, RemoteViews views, int unreadVisible) {
        // Ranges: 0 hides both views; below 100 uses the small view, e.g. 42 shows "42"; 100 to
        // 999 uses the large view, e.g. 250 shows "250"; 1000 or more puts the mad_man string in
        // the large view instead of digits.
        if (unreadVisible == 0) {
            views.setViewVisibility(R.id.widget_unread_counter_small, View.GONE);
            views.setViewVisibility(R.id.widget_unread_counter_large, View.GONE);
        } else if (unreadVisible < 100) {
            views.setViewVisibility(R.id.widget_unread_counter_large, View.GONE);
            views.setTextViewText(R.id.widget_unread_counter_small, Integer.toString(unreadVisible));
            views.setViewVisibility(R.id.widget_unread_counter_small, View.VISIBLE);
        } else if (unreadVisible < 1000) {
            views.setViewVisibility(R.id.widget_unread_counter_small, View.GONE);
            views.setTextViewText(R.id.widget_unread_counter_large, Integer.toString(unreadVisible));
            views.setViewVisibility(R.id.widget_unread_counter_large, View.VISIBLE);
        } else {
            views.setTextViewText(R.id.widget_unread_counter_large, context.getString(R.string.mad_man));
            views.setViewVisibility(R.id.widget_unread_counter_large, View.VISIBLE);
        }
    }

}
