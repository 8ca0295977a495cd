package tiny.lib.misc.app;

import android.preference.Preference;
import android.preference.PreferenceManager;

/**
 * What hosts a preference hierarchy outside a PreferenceActivity.
 */
public interface PreferenceHost {
    String getString(int resId);

    PreferenceManager getPreferenceManager();

    Preference findPreference(CharSequence key);
}
