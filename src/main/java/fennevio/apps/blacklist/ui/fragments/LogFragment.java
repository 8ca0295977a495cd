/*
 * Shows stored RawLogItem entries, optionally narrowed to one reason list passed as the
 * "list_name" argument, and lets the user act on them. Loading runs as a LogRefreshTask submitted
 * to TaskExecutor, and reloads are posted to the UI thread when RawLogItem reports a change or the
 * host asks for a refresh. onViewCreated registers this fragment with RawLogItem and with the
 * hosting LogActivity, and onDestroyView undoes both, so the host must be a LogActivity. A long
 * press opens a MacroDialog built from menu_log, and each choice comes back through
 * onMenuItemAction with the pressed item.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fennevio.apps.blacklist.Config;
import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.ui.LogActivity;
import fennevio.apps.blacklist.ui.LogGroupActivity;
import fennevio.apps.blacklist.ui.NumberTestActivity;
import fennevio.apps.blacklist.ui.QuickAddActivity;
import fennevio.apps.blacklist.ui.Refreshable;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.renderers.BaseLogItemRenderer;
import fennevio.apps.blacklist.utils.CallLogHelper;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.LazyGroupingCursorCollection;
import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ExListFragment;
import tiny.lib.misc.app.MenuItemActionListener;
import tiny.lib.misc.ui.MenuBuilder;
import tiny.lib.misc.utils.ChangeListener;
import tiny.lib.misc.utils.ChangeNotifier;
import tiny.lib.misc.utils.ChangeType;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.sorm.CursorList;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryBuilder;
import tiny.lib.sorm.QueryParams;

@FragmentLayout(layout = "R.layout.log_fragment")
public class LogFragment extends ExListFragment implements Refreshable, MenuItemActionListener<RawLogItem>,
		ChangeListener<RawLogItem> {

	/**
	 * Closed and set to null in onDestroyView, and refreshed in onAttach only while one is still
	 * held.
	 */
	CursorList<RawLogItem> cursor;
	/**
	 * Maps list positions to items for both the context menu and item clicks.
	 */
	ExArrayAdapter<RawLogItem> adapter;

	/**
	 * Built once by the host LogActivity and shut down in onDestroyView.
	 */
	BaseLogItemRenderer renderer;
	private CallLogHelper helper;

	/**
	 * Set from the "list_name" argument and reused by every reload and filter that follows a menu
	 * action.
	 */
	String listName;
	LazyGroupingCursorCollection<RawLogItem> loader;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The helper and renderer are created only when missing, so the fragment instance keeps
		// them when its view is created again.
		if (helper == null) {
			helper = new CallLogHelper(getActivity());
		}

		if (renderer == null) {
			renderer = ((LogActivity)getActivity()).buildRenderer();
		}

		((LogActivity)getActivity()).addFragmentListener(this);

		getListView().setOnCreateContextMenuListener(this);

		RawLogItem.addObserver(this);

		// Without a "list_name" argument, listName keeps its current value and loading starts with
		// a null name.
		if (getArguments() != null && getArguments().getString("list_name") != null) {
			listName = getArguments().getString("list_name");
			loadList(listName);
		} else {
			loadList((String)null);
		}
	}

	/**
	 * Only queues the task, so the list is not yet refreshed when this returns.
	 */
	void loadList(String rawListName) {
		TaskExecutor.submit(new LogRefreshTask(this));
	}

	/**
	 * Chains optional equality terms on reasonList and number with and(), then opens a group of
	 * type terms driven by the log filter flags. Bit 2 either matches the call type with or() or
	 * excludes it with and(), and bit 1 does the same for SMS. For example, with flags 1, an empty
	 * number and listName "work", the query keeps the reasonList term, excludes calls and matches
	 * SMS.
	 */
	final QueryParams buildFilter(String listName,  String number) {
		final QueryBuilder qb = new QueryBuilder();

		if (!StringUtils.isEmpty(listName))
			qb.whereEquals("reasonList", listName).and();

		if (!StringUtils.isEmpty(number))
			qb.whereEquals("number", number).and();

		// flag 2 selects call entries, flag 1 selects SMS entries
		int flags = Config.getLogFilterFlags();

		qb.openGroup();

		if ((flags & 2) != 0) {
			qb.or().whereEquals("type", LogItemType.Call.code).or();
		} else {
			qb.and().whereNotEquals("type", LogItemType.Call.code).and();
		}

		if ((flags & 1) != 0) {
			qb.whereEquals("type", LogItemType.Sms.code).or();
		} else {
			qb.whereNotEquals("type", LogItemType.Sms.code).and();
		}

		qb.closeGroup();

		return  qb.build();
	}

	/**
	 * Reads the listName field instead of taking parameters, and opens the type group only after a
	 * reasonList term. It applies the same flag bits: 2 for calls and 1 for SMS.
	 */
	final QueryParams buildDefaultFilter() {
		final QueryBuilder qb = new QueryBuilder();

		if (!StringUtils.isEmpty(listName)) {
			qb.whereEquals("reasonList", listName).and().openGroup();
		}

		final int flags = Config.getLogFilterFlags();

		if ((flags & 2) != 0)
			qb.whereEquals("type", LogItemType.Call.code);
		else
			qb.and().whereNotEquals("type", LogItemType.Call.code);

		if ((flags & 1) != 0)
			qb.or().whereEquals("type", LogItemType.Sms.code);
		else
			qb.and().whereNotEquals("type", LogItemType.Sms.code);

		qb.closeGroup();

		return  qb.build();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The haptic pulse confirms the long press before the dialog opens.
		getListView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

		final AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		RawLogItem logItem = adapter.getItem(mi.position);

		MenuBuilder mb = new MenuBuilder(getActivity(), true);
		getActivity().getMenuInflater().inflate(R.menu.menu_log, mb);

		// Call and SMS entries are offered only for real phone numbers, and copy only for SMS
		// items.
		if (!PhoneUtils.isPhoneNumber(logItem.number)) {
			mb.removeItem(R.id.menu_log_call);
			mb.removeItem(R.id.menu_log_sms);
		}

		if (logItem.itemType != LogItemType.Sms)
			mb.removeItem(R.id.menu_log_copy);

		// The dialog reports the chosen item back to onMenuItemAction together with logItem.
		MacroDialog.createMenuDialogFromMenu(mb, this, logItem).show();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Opens the group screen for the tapped entry's groupKey and type code.
		getActivity().startActivity(LogGroupActivity.createIntent(getActivity(), adapter.getItem(position).groupKey,
				adapter.getItem(position).itemType.code));
	}

	@Override
	public void onDestroyView() {
		// Releases the cursor and both registrations made in onViewCreated before the base class
		// tears the view down.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		RawLogItem.removeObserver(this);

		((LogActivity)getActivity()).removeFragmentListener(this);

		renderer.shutdown();

		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (cursor != null)
			cursor.refresh();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onMenuItemAction(final DialogInterface dialog, final MenuItem item, final RawLogItem logItem) {
		switch (item.getItemId()) {
			case R.id.menu_test_number:
				startActivity(NumberTestActivity.createIntent(logItem.number));
				break;
			case R.id.menu_clear_from_logs:
				clearMatching(logItem);
				break;
			case R.id.menu_log_call:
				PhoneUtils.dialNumber(logItem.number);
				break;
			case R.id.menu_log_sms:
				PhoneUtils.openSmsComposer(logItem.number);
				break;
			case R.id.menu_log_copy:
				PhoneUtils.copyToClipboard(logItem.number);
				break;
			case R.id.menu_log_delete:
				MacroDialog.createMenuDialogById(R.menu.menu_log_group_delete, this, logItem).show();
				break;
			case R.id.menu_log_export:
				MacroDialog.createMenuDialogById(R.menu.menu_log_group_export, this, logItem).show();
				break;
			case R.id.menu_add:
				startActivity(QuickAddActivity.createNumberIntent(getActivity(), logItem.number));
				break;
			case R.id.menu_log_delete_this:
				logItem.delete();
				loadList(listName);
				break;
			// Ignores the item and deletes every row that matches the current listName and type
			// flags.
			case R.id.menu_log_delete_all:
				deleteByReason(logItem);
				loadList(listName);
				break;
			case R.id.menu_log_export_this:
				PhoneLogHelper.insertRawLogItem(logItem);
				loadList(listName);
				break;
			case R.id.menu_log_export_all:
				clearAll(logItem);
				loadList(listName);
				break;
			// Same as the case above, but narrowed to the pressed item's number.
			case R.id.menu_log_delete_all_this:
				deleteByNumber(logItem);
				loadList(listName);
				break;
			case R.id.menu_log_export_all_this:
				exportAllItems(logItem);
				loadList(listName);
				break;
		}
	}

	/**
	 * A null item does nothing. Otherwise a progress dialog is shown and handed to the background
	 * task.
	 */
	private void clearMatching(RawLogItem logItem) {
		if (logItem != null) {
			final ProgressDialog dlg = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
			dlg.show();

			TaskExecutor.submit(new PushToLogsTask(this, logItem, dlg));
		}
	}

	public void clearAll(RawLogItem logItem) {
		final ProgressDialog dlg = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
		dlg.show();

		TaskExecutor.submit(new ClearAllLogsTask(this, logItem, dlg));
	}

	private void exportAllItems(RawLogItem logItem) {
		final ProgressDialog dlg = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
		dlg.show();
		TaskExecutor.submit(new ClearNumberLogsTask(this, logItem, dlg));
	}

	final void deleteByReason(RawLogItem logItem) {
		final QueryParams filter = buildFilter(listName, null);
		ObjectQueries.delete(RawLogItem.class, null, filter.where, filter.args);
	}

	final void deleteByNumber(RawLogItem logItem) {
		final QueryParams filter = buildFilter(listName, logItem.number);
		ObjectQueries.delete(RawLogItem.class, null, filter.where, filter.args);
	}

	/**
	 * Plain updates are ignored. Any other change posts a full reload to the UI thread.
	 */
	@Override
	public void onChanged(ChangeNotifier<RawLogItem> source, RawLogItem entity, ChangeType changeType) {
		if (changeType != ChangeType.Update) {
			AppContext.runOnUiThread(new ReloadLogRunnable(this));
		}
	}

	/**
	 * Skips the reload when the view or the activity is gone, because the runnable would have
	 * nothing to update.
	 */
	public void refreshView() {
		if (getView() != null && getActivity() != null) {
			AppContext.runOnUiThread(new RefreshLogRunnable(this));
		}
	}

	@Override
	public void refresh() {
		refreshView();
	}
}
