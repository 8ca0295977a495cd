package tiny.lib.misc.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.misc.annotations.api.ApiLevel;
import tiny.lib.misc.annotations.api.ApiMarker;
import tiny.lib.misc.app.inject.PreferenceInjector;

/**
 * Extended preference fragment
 * <p/>
 * Hosts a preference hierarchy inside an {@link tiny.lib.misc.app.ExListFragment} and binds it
 * to the fragment's list view.
 */
public abstract class ExPreferenceFragment extends ExListFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, PreferenceHost, PreferenceLifecycleListener {

    /**
     * Bundle key for the preference hierarchy state, written in onSaveInstanceState and read in
     * onActivityCreated.
     */
    private static final String PREFERENCES_TAG = "android:preferences";

    /**
     * At most one bind message is queued at a time. postShowList checks for one before sending,
     * and onDestroyView removes it.
     */
    private static final int MSG_BIND_PREFERENCES = 1;

    private PreferenceManager preferenceManager;

    private boolean hasPreferenceScreen;

    private boolean activityCreated;

    private Handler handler = new PreferenceFragmentHandler(this);

    private View.OnKeyListener keyListener = new PreferenceKeyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before addPreferencesFromResource, which throws while it is null.
        preferenceManager = PreferenceHelper.newInstance(getActivity(), 100);
        PreferenceHelper.setPreferenceHost(preferenceManager, (PreferenceHost) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // now, apply preferences from xml
        PreferenceInjector.applyPreferencesXmlTo(this, ExPreferenceFragment.class);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is shown at once, without the progress view.
        setListShownNoAnimation(true);

        // getListView needs the created view, which exists by the time onViewCreated runs.
        getListView().setOnKeyListener(keyListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A screen set before the activity existed is bound here. Screens set later are bound
        // through the posted message.
        if (hasPreferenceScreen) {
            // bind preferences
            bindPreferences();
        }

        activityCreated = true;

        if (savedInstanceState != null) {
            Bundle container = savedInstanceState.getBundle(PREFERENCES_TAG);
            if (container != null) {
                final PreferenceScreen preferenceScreen = getPreferenceScreen();
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(container);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        PreferenceHelper.setLifecycleListener(preferenceManager, (PreferenceLifecycleListener) this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The stop is dispatched before the lifecycle listener is cleared.
        PreferenceHelper.dispatchActivityStop(preferenceManager);
        PreferenceHelper.setLifecycleListener(preferenceManager, (PreferenceLifecycleListener) null);
    }

    @Override
    public void onDestroyView() {
        // A bind arriving after the view is gone would call getListView on no view, so it is
        // dropped here.
        handler.removeMessages(MSG_BIND_PREFERENCES);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceHelper.dispatchActivityDestroy(preferenceManager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            outState.putBundle(PREFERENCES_TAG, container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceHelper.dispatchActivityResult(preferenceManager, requestCode, resultCode, data);
    }


    /**
     * Sets the root of the preference hierarchy that this activity is showing.
     *
     * @param preferenceScreen The root {@link PreferenceScreen} of the preference hierarchy.
     */
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // hasPreferenceScreen is set only when setPreferences returns true and the screen is
        // non-null.
        if (PreferenceHelper.setPreferences(preferenceManager, preferenceScreen)
                && (preferenceScreen != null)) {

            hasPreferenceScreen = true;

            if (activityCreated) {
                postShowList();
            }
        }
    }


    @Override
    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    @Override
    public Preference findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    /**
     * @return The root {@link PreferenceScreen} of this activity.  Note that this can be null.
     */
    public PreferenceScreen getPreferenceScreen() {
        return PreferenceHelper.getPreferenceScreen(preferenceManager);
    }


    /**
     * Inflates the given XML resource and adds the preference hierarchy to the current
     * preference hierarchy.
     *
     * @param preferencesResId The XML resource ID to inflate.
     */
    @ApiMarker
    @ApiLevel
    public void addPreferencesFromResource(int preferencesResId) {
        // Throws if called before onCreate of this class.
        checkPreferenceManager();
        setPreferenceScreen(PreferenceHelper.inflateFromResource(preferenceManager,
                getActivity(),
                preferencesResId,
                getPreferenceScreen()));
    }

    /**
     * Checks that the preference manager is created.
     */
    private void checkPreferenceManager() {
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
    }

    /**
     * Posts a message to bind the preferences to the list view.
     */
    private void postShowList() {
        // A bind already queued is not queued again.
        if (!handler.hasMessages(MSG_BIND_PREFERENCES)) {
            handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
    }

    /**
     * Binds the preferences to the list view.
     */
    final void bindPreferences() {
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // The list view must already exist; binding happens in onActivityCreated or later.
            preferenceScreen.bind(getListView());

            // automagically inject preferences
            PreferenceInjector.injectPreferenceFields(this, ExPreferenceFragment.class);

            // call for newly injected preferences
            onPreferencesBound();
        }
    }

    /**
     * Override this, if you need to be notified when preferences are bound with a layout.
     */
    protected void onPreferencesBound() {
    }

}
