/*
 * Lists the RawLogItem entries of one group, named by the "group_key" and "log_type" arguments,
 * and loads them through a LoadGroupTask on TaskExecutor. The fragment registers with RawLogItem
 * and with the hosting LogGroupActivity while its view exists, and any non-update change posts a
 * GroupReloadRunnable to the UI thread. The long-press menu works like the one in the log list,
 * but its bulk delete is limited to this fragment's group and the pressed item's type.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.raw.LogItemType;
import fennevio.apps.blacklist.db.raw.RawLogItem;
import fennevio.apps.blacklist.ui.LogGroupActivity;
import fennevio.apps.blacklist.ui.NumberTestActivity;
import fennevio.apps.blacklist.ui.QuickAddActivity;
import fennevio.apps.blacklist.ui.Refreshable;
import fennevio.apps.blacklist.ui.base.MacroDialog;
import fennevio.apps.blacklist.ui.renderers.LogItemRenderer;
import fennevio.apps.blacklist.utils.CallLogHelper;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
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
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.sorm.CursorList;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.QueryBuilder;
import tiny.lib.sorm.QueryParams;

@FragmentLayout(layout = "R.layout.log_fragment")
public class LogGroupFragment extends ExListFragment implements Refreshable, MenuItemActionListener<RawLogItem>,
		ChangeListener<RawLogItem> {

	LogItemRenderer renderer;
	private CallLogHelper helper;

	ExArrayAdapter<RawLogItem> adapter;
	CursorList<RawLogItem> cursor;
	String groupKey;
	/**
	 * Defaults to -1 when the argument is absent.
	 */
	int logType;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (helper == null) {
			helper = new CallLogHelper(getActivity());
		}

		if (renderer == null) {
			renderer = ((LogGroupActivity)getActivity()).buildRenderer();
		}

		((LogGroupActivity)getActivity()).addFragmentListener(this);

		getListView().setOnCreateContextMenuListener(this);

		RawLogItem.addObserver(this);

		// Loading starts only when arguments exist, so without them the list is never filled.
		if (getArguments() != null && getActivity() != null) {
			logType = getArguments().getInt("log_type", -1);
			groupKey = getArguments().getString("group_key");
			loadGroup(logType, groupKey);
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registrations in onViewCreated.
		RawLogItem.removeObserver(this);

		((LogGroupActivity)getActivity()).removeFragmentListener(this);

		super.onDestroyView();
	}

	void loadGroup(int logType, String groupKey) {
		TaskExecutor.submit(new LoadGroupTask(this, logType, groupKey));
	}

	@Override
	public void onChanged(ChangeNotifier<RawLogItem> source, RawLogItem entity, ChangeType changeType) {
		if (changeType != ChangeType.Update) {
			refreshView();
		}
	}

	public void refreshView() {
		if (getView() != null && getActivity() != null) {
			AppContext.runOnUiThread(new GroupReloadRunnable(this));
		}
	}

	@Override
	public void refresh() {
		refreshView();
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getListView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

		final AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		RawLogItem logItem = adapter.getItem(mi.position);

		MenuBuilder mb = new MenuBuilder(getActivity(), true);
		getActivity().getMenuInflater().inflate(R.menu.menu_log, mb);

		if (!PhoneUtils.isPhoneNumber(logItem.number)) {
			mb.removeItem(R.id.menu_log_call);
			mb.removeItem(R.id.menu_log_sms);
		}

		if (logItem.itemType != LogItemType.Sms)
			mb.removeItem(R.id.menu_log_copy);

		MacroDialog.createMenuDialogFromMenu(mb, this, logItem).show();
	}

	@Override
	public void onMenuItemAction(final DialogInterface dialog, final MenuItem item, final RawLogItem logItem) {
		if (logItem != null) {
			switch (item.getItemId()) {
				case R.id.menu_test_number:
					startActivity(NumberTestActivity.createIntent(logItem.number));
					break;
				case R.id.menu_log_call:
					PhoneUtils.dialNumber(logItem.number);
					break;
				case R.id.menu_log_sms:
					PhoneUtils.openSmsComposer(logItem.number);
					break;
				case R.id.menu_log_copy:
					// This screen copies the item's data field, not its number.
					PhoneUtils.copyToClipboard(logItem.data);
					break;
				case R.id.menu_log_delete:
					MacroDialog.createMenuDialogById(R.menu.menu_log_delete, this, logItem).show();
					break;
				case R.id.menu_log_export:
					MacroDialog.createMenuDialogById(R.menu.menu_log_export, this, logItem).show();
					break;
				case R.id.menu_add:
					startActivity(QuickAddActivity.createNumberIntent(getActivity(), logItem.number));
					break;
				case R.id.menu_log_delete_this:
					logItem.delete();
					loadGroup(logType, groupKey);
					break;
				case R.id.menu_log_delete_all:
					deleteByGroup(logItem);
					loadGroup(logType, groupKey);
					break;
				case R.id.menu_log_export_this:
					PhoneLogHelper.insertRawLogItem(logItem);
					loadGroup(logType, groupKey);
					break;
				case R.id.menu_log_export_all:
					clearGroupItem(logItem);
					loadGroup(logType, groupKey);
					break;
			}
		}
	}

	/**
	 * Shows the progress dialog before the task is queued and passes the dialog to the task.
	 */
	public void clearGroupItem(RawLogItem logItem) {
		final ProgressDialog dlg = MacroDialog.createProgressDialogById(0, R.string.msg_clearing_logs, true, false);
		dlg.show();
		TaskExecutor.submit(new ClearGroupLogsTask(this, logItem, dlg));
	}

	/**
	 * Uses the item's own type code, not the logType field. It deletes every row in this group of
	 * that type.
	 */
	final void deleteByGroup(RawLogItem logItem) {
		final QueryParams filter = buildFilter(groupKey, logItem.itemType.code);
		ObjectQueries.delete(RawLogItem.class, null, filter.where, filter.args);
	}

	/**
	 * Matches groupKey and type by equality, joined with and(). For groupKey "g" and the SMS code,
	 * only SMS rows of group "g" match.
	 */
	final QueryParams buildFilter(String groupKey, int type) {
		final QueryBuilder qb = new QueryBuilder();

		qb.whereEquals("groupKey", groupKey).and().whereEquals("type", type);

		return qb.build();
	}
}
