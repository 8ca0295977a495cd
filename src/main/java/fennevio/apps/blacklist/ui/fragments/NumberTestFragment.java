/*
 * Abstract base for screens that test a number against every cached blacklist profile. Each edit
 * of the contact field is passed to the hosting NumberTestActivity through propagateNumber. The
 * test button calls the subclass's performTest, which uses searchContacts or searchWithSms. Both
 * build one BlacklistMatcher per profile and pass the list to a SortProfilesTask. Contact
 * suggestions are filled by this object's run method on TaskExecutor and attached on the UI
 * thread.
 */
package fennevio.apps.blacklist.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.db.BlacklistDao;
import fennevio.apps.blacklist.profile.ProfileWithEntries;
import fennevio.apps.blacklist.ui.ContactsPickerActivity;
import fennevio.apps.blacklist.ui.NumberTestActivity;
import fennevio.apps.blacklist.ui.controls.NumberTestView;
import fennevio.apps.blacklist.ui.renderers.BlacklistEntryRenderer;
import fennevio.apps.blacklist.utils.PhoneLogHelper;
import fennevio.apps.blacklist.utils.CallerInfo;
import fennevio.apps.blacklist.utils.matching.BlacklistMatcher;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExArrayAdapter;
import tiny.lib.misc.app.ExListFragment;
import tiny.lib.misc.app.ViewTags;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;

public abstract class NumberTestFragment extends ExListFragment implements TextWatcher, Runnable {

	@ViewInject(id = "R.id.ed_contact")
	AutoCompleteTextView contactEdit;

	@ViewInject(id = "R.id.btn_test", click = true)
	Button testBtn;

	@ViewInject(id = "R.id.btn_clear", click = true)
	Button clearBtn;

	@ViewInject(id = "R.id.btn_select_source", click = true)
	Button pickContactBtn;

	/**
	 * Holds the match results, and tapping a row toggles its checked state.
	 */
	protected ExArrayAdapter<BlacklistMatcher> resultAdapter;
	protected ExArrayAdapter<CallerInfo> contactAdapter;
	protected ExArrayAdapter<CallerInfo> historyAdapter;
	protected InputMethodManager inputManager;

	private BlacklistEntryRenderer renderer;


	/**
	 * Submitted to TaskExecutor from onViewCreated, so the contact list is built by the executor
	 * and not inside view creation.
	 */
	@Override
	public void run() {
		loadHistory();
	}


	@Override
	public void onClick(View v) {
		if (v == testBtn) performTest();
		else if (v == clearBtn) clearActivityState();
		else if (v == pickContactBtn)
			startActivityForResult(ContactsPickerActivity.createIntent(getActivity(), false, false, false), 65281);

		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65281 && resultCode == Activity.RESULT_OK) {
			final String[] items = data.getStringArrayExtra("picked_entries");
			final int[] types = data.getIntArrayExtra("picked_types");

			// Only the first picked entry is used, and both arrays must be non-empty. The text is
			// set while historyAdapter is attached, and then contactAdapter is put back. The
			// watcher is still registered, so this also triggers requestLookup.
			if (types != null && items != null && items.length > 0 && types.length > 0) {
				contactEdit.setAdapter(historyAdapter);
				contactEdit.setText(items[0]);
				contactEdit.setAdapter(contactAdapter);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void clearActivityState() {
		((NumberTestActivity)getActivity()).clearAllFragments();
	}

	protected void requestLookup(String number) {
		((NumberTestActivity)getActivity()).propagateNumber(this, number);
	}

	public void reset() {
		contactEdit.setText("");
		resultAdapter.clear();
		clearExtra();
	}

	protected  abstract void clearExtra();

	/**
	 * The watcher is removed around setText, so text set from outside does not call requestLookup
	 * back into the activity.
	 */
	public void setContactText(String text) {
		contactEdit.removeTextChangedListener(this);
		contactEdit.setText(text);
		contactEdit.addTextChangedListener(this);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Every edit sends the whole current text, not just the changed part.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		requestLookup(contactEdit.getText().toString());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Everything is skipped when there is no activity. A number held by the activity is filled
		// in without being passed on, and then tested right away.
		if (getActivity() != null) {
			inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			contactEdit.setOnItemClickListener(new TestItemClickListener(this));
			contactEdit.addTextChangedListener(this);
			historyAdapter = new ExArrayAdapter<CallerInfo>(getActivity(), null, 2, new BlacklistEntryRenderer());
			resultAdapter = new ExArrayAdapter<BlacklistMatcher>(getActivity(), null, 1, new TestProfileAdapter(this));
			getListView().setAdapter(resultAdapter);
			renderer = new BlacklistEntryRenderer();

			final String cn = ((NumberTestActivity)getActivity()).getNumber();
			if (!StringUtils.isEmpty(cn)) {
				setContactText(cn);
				performTest();
			}

			TaskExecutor.submit(this);
		}
	}

	private void loadHistory() {
		final ArrayList<CallerInfo> contacts = new ArrayList<CallerInfo>();
		PhoneLogHelper.fillContacts(contacts);
		// contactAdapter stays null until this runs, and SetContactAdapter attaches it on the UI
		// thread.
		contactAdapter = new ExArrayAdapter<CallerInfo>(getActivity(), contacts, 2, renderer);
		AppContext.runOnUiThread(new SetContactAdapter(this));
	}

	protected abstract void performTest();

	/**
	 * Hides the keyboard and empties the old results before the matchers are sorted on
	 * TaskExecutor.
	 */
	private void showResults(List<BlacklistMatcher> matching) {
		inputManager.hideSoftInputFromWindow(contactEdit.getWindowToken(), 0);
		resultAdapter.clear();
		TaskExecutor.submit(new SortProfilesTask(this, matching));
	}

	/**
	 * No profile is filtered out here: each cached profile gets one matcher for the number.
	 */
	protected void searchContacts(String number) {
		final List<BlacklistMatcher> matching = new ArrayList<BlacklistMatcher>();

		for (final ProfileWithEntries profile : BlacklistDao.getInstance().profileCache.getAll()) {
			matching.add(new BlacklistMatcher(profile, number));
		}

		showResults(matching);
	}

	/**
	 * Same as searchContacts, but each matcher also receives the SMS body.
	 */
	protected void searchWithSms(String number, String smsBody) {
		final List<BlacklistMatcher> matching = new ArrayList<BlacklistMatcher>();

		for (final ProfileWithEntries profile : BlacklistDao.getInstance().profileCache.getAll()) {
			matching.add(new BlacklistMatcher(profile, number, smsBody));
		}

		showResults(matching);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		resultAdapter.setCheckedAt(position, !resultAdapter.isCheckedAt(position));

		super.onListItemClick(l, v, position, id);
	}

static class TestProfileViewHolder extends ViewTags {

    NumberTestView numberTestView;

    public TestProfileViewHolder(View view) {
      super(view);
      numberTestView = (NumberTestView) findView(R.id.numberTest);
    }
}
}
