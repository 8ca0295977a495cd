/*
 * Lists the cached schedules in the order set by ScheduleTimeComparator. The user can add, edit,
 * remove, disable or activate a schedule, and can switch schedules on or off as a whole. run()
 * builds the sorted list as a TaskExecutor task and posts the adapter swap through
 * AppContext.post; onCreate, removal and every return from ScheduleSetupActivity submit it again.
 * Toggling a rule, activating one and the global toggle each start PhoneManager with the alarm or
 * config-changed action. A receiver for the config-changed broadcast is registered only between
 * onStart and onStop.
 */
package fennevio.apps.blacklist.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.phone.PhoneManager;
import fennevio.apps.blacklist.profile.Schedule;
import fennevio.apps.blacklist.profile.ScheduleCache;
import fennevio.apps.blacklist.ui.base.ItemClickListener;
import fennevio.apps.blacklist.ui.base.ProtectedListActivity;
import fennevio.apps.blacklist.ui.renderers.ScheduleRenderer;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.utils.MarketUtils;
import tiny.lib.misc.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@FragmentLayout(layout = "R.layout.schedules_activity")
public class SchedulesActivity extends ProtectedListActivity implements
        ItemClickListener<Schedule>, Runnable
{
    /**
     * The same renderer is handed to each adapter that run() creates. It also gets item clicks
     * through setEntryListener.
     */
    private ScheduleRenderer adapterRenderer;

    @ViewInject(id = "R.id.tv_title")
    TextView tvTitle;

    @ViewInject(id = "R.id.tv_summary")
    TextView tvSummary;

    @ViewInject(id = "R.id.enableBtn", click = true)
    LinearLayout enableBtn;

    @ViewInject(id = "R.id.stateBox")
    ImageView enablePref;

    /**
     * Stays null until the first run() posts its result. It is assigned only inside that posted
     * runnable.
     */
    ExArrayAdapter<Schedule> listAdapter;

    private SchedulesConfigReceiver configReceiver;

    public static Intent launchIntent(Context context)
    {
        return MarketUtils.intentFor(SchedulesActivity.class);
    }

    /**
     * The action string matches the filter registered in onStart, so this broadcast reaches the
     * receiver only while the activity is started.
     */
    public static Intent configChangedIntent()
    {
        return new Intent("SchedulesActivity.ACTION_CONFIG_CHANGED");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getToolbar().setMenu(R.menu.menu_default);
        getToolbar().setTitle(R.string.as_schedules);

        adapterRenderer = new ScheduleRenderer();
        adapterRenderer.setEntryListener(this);

        updateEnabledViews();
        getListView().setOnCreateContextMenuListener(this);

        // The list is loaded in run() on a background task
        TaskExecutor.submit(this);
    }

    /**
     * The enabled state of the views follows the service switch, while the checked image follows
     * the schedules switch. So the image can show checked yet greyed out when the service is off.
     */
    private void updateEnabledViews()
    {
        boolean isEnabled = Config.isServiceEnabled();
        enableBtn.setEnabled(isEnabled);
        tvTitle.setEnabled(isEnabled);
        tvSummary.setEnabled(isEnabled);
        enablePref.setEnabled(isEnabled);

        if (Config.isSchedulesEnabled())
            enablePref.setImageState(new int[]{ android.R.attr.state_checked }, true);
        else
            enablePref.setImageState(new int[]{}, true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        getMenuInflater().inflate(R.menu.menu_schedules, menu);

        if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo)
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Schedule s = listAdapter.getItem(info.position);

            if (s != null)
            {
                // Activate is shown only when ScheduleCache.isInactiveNow returns true for this
                // schedule, the stored switch time and the current time.
                MenuItem mi = menu.findItem(R.id.menu_activate);
                if (mi != null)
                    mi.setVisible(ScheduleCache.isInactiveNow(s, Config.getActiveProfileSwitchTime(), System.currentTimeMillis()));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (item != null && item.getMenuInfo() != null
                && item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)
        {
            AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Schedule schedule = listAdapter.getItem(mi.position);

            if (schedule != null)
            {
                switch (item.getItemId())
                {
                    case R.id.menu_remove:

                        // Removes the schedule from the cache, drops the renderer's entry for it,
                        // and reloads the list on a background task.
                        if (listAdapter != null)
                        {
                            BlacklistDao.getInstance().scheduleCache.remove(schedule);
                            adapterRenderer.invalidate(schedule);
                            TaskExecutor.submit(this);
                        }
                        break;

                    case R.id.menu_activate:

                        // Resets the stored switch time to 0 and has PhoneManager rerun its alarm
                        // action. It then expires the renderer and redraws the rows without a
                        // reload.
                        Config.setActiveProfileSwitchTime(0L);
                        startService(PhoneManager.createIntent("ACTION_ALARM_ACTION"));
                        adapterRenderer.expireAll();
                        getListView().invalidateViews();
                        break;
                }
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Passes the row's schedule id. Add uses the same request code, and onActivityResult
        // ignores both codes anyway.
        startActivityForResult(
                ScheduleSetupActivity.createIntent(this, listAdapter.getItem(position).schedule._id),
                65281);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for any request or result code, including a cancel, and always queues a fresh load.
        adapterRenderer.expireAll();
        listAdapter.notifyDataSetChanged();
        TaskExecutor.submit(this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActionClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.btn_add:
                startActivityForResult(
                        ScheduleSetupActivity.createIntent(this, -1),
                        65281);
                break;

            default:
                super.onActionClick(item);
                break;
        }
    }

    @Override
    public void onItemClick(View view, Schedule entry)
    {
        switch (view.getId())
        {
            case R.id.btn_advanced1:

                // Flips the disabled flag and saves at once. The row is redrawn through the
                // renderer, not by a list reload.
                entry.schedule.disabled = !entry.schedule.disabled;
                entry.schedule.save();
                adapterRenderer.expireAll();
                startService(PhoneManager.createIntent("ACTION_ALARM_ACTION"));
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.enableBtn:

                // Flips the stored flag first, so that updateEnabledViews and PhoneManager both
                // see the new value.
                Config.setSchedulesEnabled(!Config.isSchedulesEnabled());
                updateEnabledViews();

                startService(PhoneManager.createIntent("config_changed"));
                break;

            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Unlike updateEnabledViews, this only greys the state image and leaves the other views as
     * they are.
     */
    final void updateEnableState()
    {
        enablePref.setEnabled(Config.isServiceEnabled());
        adapterRenderer.expireAll();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The null check stops a second registration. onStop clears the field so the next onStart
        // registers again.
        if (configReceiver == null)
        {
            configReceiver = new SchedulesConfigReceiver(this);
            registerReceiver(configReceiver, new IntentFilter("SchedulesActivity.ACTION_CONFIG_CHANGED"));
        }
    }

    @Override
    protected void onStop()
    {
        if (configReceiver != null)
        {
            unregisterReceiver(configReceiver);
            configReceiver = null;
        }

        // Called on every stop, after the receiver has been removed.
        adapterRenderer.shutdown();

        super.onStop();
    }

    @Override
    public void run()
    {
        // Sorting a copy leaves whatever list getAll returned in its own order.
        List<Schedule> cache = new ArrayList<Schedule>();
        cache.addAll(BlacklistDao.getInstance().scheduleCache.getAll());
        Collections.sort(cache, new ScheduleTimeComparator(this));

        final ExArrayAdapter<Schedule> adapter = new ExArrayAdapter<Schedule>(this, cache, 1, adapterRenderer);
        AppContext.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Assigned before SetSchedulesAdapterRunnable runs, because that runnable is given
                // only this activity.
                listAdapter = adapter;
                new SetSchedulesAdapterRunnable(SchedulesActivity.this).run();
            }
        });
    }
}
