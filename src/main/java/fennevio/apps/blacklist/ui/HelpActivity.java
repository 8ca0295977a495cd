/*
 * Help screen built on BaseHelpActivity. It adds page aliases, paints the content background with
 * background_default, and logs help usage each time the screen starts.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;

import fennevio.apps.blacklist.R;
import fennevio.apps.blacklist.utils.AnalyticsHelper;

import tiny.lib.ui.widget.BaseHelpActivity;

public class HelpActivity extends BaseHelpActivity {
    static {
        // Each alias maps one help key to another. Some targets carry a "#" part after the page
        // name.
        aliases.put("start_activity", "main_activity");

        aliases.put("action_settings_lednotification", "actions_chain_activity#led");
        aliases.put("action_settings_privateconversation", "actions_chain_activity#private");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int flatDark = getResources().getColor(R.color.background_default);
        // The background is set after super.onCreate has run.
        mContent.setBackgroundColor(flatDark);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged in onStart rather than onCreate, so every return to the help screen is counted.
        AnalyticsHelper.logHelpUsage();
    }
}
