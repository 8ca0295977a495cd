/*
 * Lets the user pick contacts, call-log numbers, groups or special number classes from tabbed
 * ContactsPickerFragment pages, and returns the result to the caller. onCreate reads the intent
 * extras first, because the title, the button bar and the set of tabs all depend on them, and then
 * builds the pager. The public setters and finishWithResult let other code relabel the button bar
 * or close with RESULT_OK. The bottom buttons and the back key act on whichever fragment is on the
 * current page.
 */
package fennevio.apps.blacklist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.ui.base.ProtectedPlainActivity;
import tiny.lib.misc.app.view.ViewPagerHeader;
import fennevio.apps.blacklist.ui.fragments.ContactsPickerFragment;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.utils.StringUtils;

@FragmentLayout(layout = "R.layout.contacts_picker")
public class ContactsPickerActivity extends ProtectedPlainActivity {
    /**
     * Sets only the multi_choice extra. show_specials is left unset, and readIntentExtras then
     * defaults it to true.
     */
    public static Intent createIntent(Context context, boolean multiChoice) {
        Intent intent = new Intent(context, AppContext.resolveClass(ContactsPickerActivity.class));
        intent.putExtra("multi_choice", multiChoice);

        return intent;
    }

    /**
     * Also controls the Special tab through show_specials and the Groups tab through
     * EXTRA_SHOW_GROUPS. setupPager reads EXTRA_SHOW_GROUPS through getBooleanParam, with a
     * default of true.
     */
    public static Intent createIntent(Context context, boolean multiChoice, boolean showSpecial, boolean showGroups) {
        Intent intent = new Intent(context, AppContext.resolveClass(ContactsPickerActivity.class));
        intent.putExtra("multi_choice", multiChoice);
        intent.putExtra("show_specials", showSpecial);
        intent.putExtra("EXTRA_SHOW_GROUPS", showGroups);

        return intent;
    }

    @ViewInject(id = "R.id.pager_header")
    ViewPagerHeader pagerHeader;
    @ViewInject(id = "R.id.pager")
    ViewPager viewPager;

    private ContactsPickerPagerAdapter pagerAdapter;

    @ViewInject(id = "R.id.btn_bar")
    private ViewGroup buttonBar;
    @ViewInject(id = "R.id.btn_add")
    private Button addButton;
    @ViewInject(id = "R.id.btn_cancel")
    private Button cancelButton;
    @ViewInject(id = "R.id.btn_select_all")
    private Button selectAllButton;

    /**
     * Holds the negation of the multi_choice extra, because readIntentExtras stores !extra. So
     * true here means the caller asked for single choice. Both fields keep their initial values
     * when there is no intent.
     */
    private boolean multiChoice = false;
    private boolean showSpecials = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setTitleVisible(false);
        actionBar.setBackButtonVisible(false);
        actionBar.setMenu(R.menu.menu_help);

        // Must run before the title, button bar and pager setup below, because they all read
        // multiChoice or showSpecials.
        readIntentExtras(getIntent());

        // Because the field is inverted, a single-choice request (extra false, field true) gets
        // the add_number title, and a multi-choice request gets add_numbers.
        actionBar.setTitle(
                multiChoice ? R.string.add_number : R.string.add_numbers);

        // The add, cancel and select-all bar is shown only for multi-choice requests.
        // Single-choice pickers hide it.
        buttonBar.setVisibility(multiChoice ? View.GONE : View.VISIBLE);

        setupPager();
    }

    public void setAddButtonText(CharSequence text) {
        addButton.setText(text);
    }

    /**
     * The label offers the opposite action: when every item is checked, the button shows
     * select_none.
     */
    public void setSelectAllText(boolean isAllChecked) {
        if (isAllChecked)
            selectAllButton.setText(R.string.select_none);
        else
            selectAllButton.setText(R.string.select_all);
    }

    /**
     * Returns the given intent with RESULT_OK and closes the activity. Cancel in onClick instead
     * returns RESULT_CANCELED with no data.
     */
    public void finishWithResult(Intent result) {
        setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    /**
     * Tabs are added in a fixed order: Special (picker_type 4, only if showSpecials), People (1),
     * Logs (3), then Groups (2, only if EXTRA_SHOW_GROUPS is true). Each tab gets multi_choice =
     * !multiChoice, which undoes the inversion in readIntentExtras, so the fragments see the
     * caller's original value.
     */
    private void setupPager() {
        applyPagerHeaderStyle();

        pagerAdapter = new ContactsPickerPagerAdapter(this, viewPager, pagerHeader);
        viewPager.setAdapter(pagerAdapter);

        Bundle params = new Bundle();

        if (showSpecials) {
            params.putBoolean("multi_choice", !multiChoice);
            params.putInt("picker_type", 4);
            pagerAdapter.addTab(ContactsPickerFragment.class, params,
                    getString(R.string.special).toUpperCase());
        }

        // Each tab gets a new Bundle, so putting the next tab's values never rewrites the
        // arguments already passed to an earlier addTab call.
        params = new Bundle();
        params.putBoolean("multi_choice", !multiChoice);
        params.putInt("picker_type", 1);
        pagerAdapter.addTab(ContactsPickerFragment.class, params,
                getString(R.string.people).toUpperCase());

        params = new Bundle();
        params.putBoolean("multi_choice", !multiChoice);
        params.putInt("picker_type", 3);
        pagerAdapter.addTab(ContactsPickerFragment.class, params,
                getString(R.string.logs).toUpperCase());

        params = new Bundle();
        params.putBoolean("multi_choice", !multiChoice);
        params.putInt("picker_type", 2);

        // The groups Bundle is filled even when this tab is skipped.
        if (getBooleanParam("EXTRA_SHOW_GROUPS", true)) {
            pagerAdapter.addTab(ContactsPickerFragment.class, params,
                    getString(R.string.groups).toUpperCase());
        }

        // The pager opens on People either way. With Special present, People is at index 1
        // (Special 0, People 1); without Special, it is at index 0.
        viewPager.setCurrentItem(showSpecials ? 1 : 0);
    }

    /**
     * The selected color drives both the active label and the tab indicator. The pager background
     * color is used for the fading edges.
     */
    private void applyPagerHeaderStyle() {
        Resources res = getResources();

        int bg = res.getColor(R.color.pager_background);
        final int textNotSelected = res.getColor(R.color.pager_text_inactive);
        final int textSelected = res.getColor(R.color.pick_selected);

        pagerHeader.setActiveTextColor(textSelected);
        pagerHeader.setInActiveTextColor(textNotSelected);
        pagerHeader.setTopShadowVisible(false);
        pagerHeader.setFadingEdgeColor(bg);
        pagerHeader.setTabColor(textSelected);
        pagerHeader.setBottomBarVisible(true);
        pagerHeader.setTabVisible(true);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // A missing multi_choice extra reads as true and is stored negated. So a plain intent
            // gives a multi-choice picker with the button bar shown.
            multiChoice = !intent.getBooleanExtra("multi_choice", true);
            showSpecials = intent.getBooleanExtra("show_specials", true);
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is looked up on every click, including cancel, and may be null. In that
        // case add and select-all do nothing.
        final ContactsPickerFragment f = pagerAdapter
                .getFragment(viewPager.getCurrentItem());

        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_add:
                // Add does not finish the activity here; it only asks the current page's fragment
                // to schedule its status update.
                if (f != null)
                    f.scheduleStatusUpdate();
                break;

            case R.id.btn_select_all:
                if (f != null)
                    f.toggleSelectAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            final ContactsPickerFragment f = pagerAdapter.getFragment(viewPager.getCurrentItem());
            // Back first clears a non-empty search on the current page. It leaves the activity
            // only when there is no search text or no fragment.
            if (f != null && !StringUtils.isEmpty(f.getSearchText()))
                f.setSearchText("");
            else
                super.onBackPressed();
        } catch (Exception ex) {
            // Any exception is logged and swallowed, so that press neither clears the search nor
            // closes the activity.
            Logger.error("CPA.onBackPressed()", ex);
        }
    }

}
