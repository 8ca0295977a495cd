/*
 * Hosts a preference hierarchy inside a dialog fragment, and builds a default layout when the
 * superclass supplies no view: a progress container stacked over a list container. A
 * PreferenceManager created in onCreate holds the hierarchy, which setPreferenceScreen or
 * addPreferencesFromResource install. Binding to the list view happens in onActivityCreated, or
 * through a bind message posted to the handler once the activity exists. Binding then injects
 * preference fields and calls onPreferencesBound. The list view and its companion views are looked
 * up lazily by ensureContentViews and dropped in onDestroyView, and the hierarchy state is saved
 * under one bundle key and restored after binding.
 */
package tiny.lib.misc.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tiny.lib.misc.annotations.api.ApiLevel;
import tiny.lib.misc.annotations.api.ApiMarker;
import tiny.lib.misc.app.inject.PreferenceInjector;

/**
 * Preference dialog fragment<br/>
 * <br/>
 * Provides means to implement most common combination of dialog and preferences.
 * Extends {@link tiny.lib.misc.app.ExDialogFragment} and provides most of features from
 * {@link tiny.lib.misc.app.ExPreferenceFragment}
 */
public abstract class ExPreferenceDialogFragment extends ExDialogFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, PreferenceHost, PreferenceLifecycleListener {

    /**
     * View ids given to the empty text, progress container and list container of the default
     * layout, so ensureContentViews can find them again with findViewById.
     */
    private static final int INTERNAL_EMPTY_ID = 0x00ff0001;
    private static final int INTERNAL_PROGRESS_CONTAINER_ID = 0x00ff0002;
    private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    /**
     * Bundle key under which onSaveInstanceState stores the preference hierarchy state and
     * onActivityCreated reads it back.
     */
    private static final String PREFERENCES_TAG = "android:preferences";

    /**
     * Message code queued by postShowList; onDestroyView removes any pending one so no bind
     * arrives after the view is gone.
     */
    private static final int MSG_BIND_PREFERENCES = 1;

    /**
     * ensureContentViews fills these views in, and a non-null listView marks that lookup as done,
     * since it returns early in that case.
     */
    ListAdapter adapter;
    ListView listView;

    View emptyView;
    TextView emptyTextView;
    View progressContainer;
    View listContainer;
    /**
     * Applied only in ensureContentViews, and only when the layout has no view with id
     * android.R.id.empty.
     */
    CharSequence emptyText;
    /**
     * Current visibility state of the list container; setListShownAnimated returns early when
     * asked for the state already held.
     */
    boolean listShown;

    /**
     * Created in onCreate, so the methods that use it assume onCreate has run;
     * addPreferencesFromResource checks this explicitly.
     */
    private PreferenceManager preferenceManager;

    /**
     * Set once a non-null screen is accepted; onActivityCreated binds only when it is true.
     */
    private boolean hasPreferenceScreen;

    /**
     * Tells setPreferenceScreen whether it must post a bind itself, because onActivityCreated has
     * already passed.
     */
    private boolean activityCreated;

    private Handler handler = new PreferenceDialogHandler(this);

    /**
     * Removed in onDestroyView so it cannot run against a torn-down view.
     */
    private final Runnable showListRunnable = new DialogFocusRunnable(this);

    private View.OnKeyListener keyListener = new DialogKeyListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses may add preferences only after this line has run, which
        // checkPreferenceManager enforces by throwing otherwise.
        preferenceManager = PreferenceHelper.newInstance(getActivity(), 100);
        PreferenceHelper.setPreferenceHost(preferenceManager, (PreferenceHost) this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Calls ensureContentViews, which can throw, then shows the list container and hides the
        // progress container. Throws IllegalStateException if the view has no internal progress
        // container.
        setListShown(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The default layout is built only when the superclass returns no view. It is a
        // FrameLayout holding a hidden progress container and a list container that stacks a
        // centered empty TextView under a ListView with id android.R.id.list.
        if (root == null) {
            // if we have no view by now, create default instead
            final FragmentActivity context = getActivity();

            FrameLayout rootLayout = new FrameLayout(context);
            root = rootLayout;

            // progress view
            LinearLayout p = new LinearLayout(context);
            p.setId(INTERNAL_PROGRESS_CONTAINER_ID);
            p.setOrientation(LinearLayout.VERTICAL);
            // Hidden at first; setListShownAnimated toggles it against the list container.
            p.setVisibility(View.GONE);
            p.setGravity(Gravity.CENTER);

            ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            p.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rootLayout.addView(p, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // list view
            FrameLayout lframe = new FrameLayout(context);
            lframe.setId(INTERNAL_LIST_CONTAINER_ID);

            TextView tv = new TextView(getActivity());
            tv.setId(INTERNAL_EMPTY_ID);
            tv.setGravity(Gravity.CENTER);
            lframe.addView(tv, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ListView lv = new ListView(getActivity());
            // ensureContentViews finds the list by this id and throws if it is missing or is not a
            // ListView.
            lv.setId(android.R.id.list);
            lv.setDrawSelectorOnTop(false);
            lframe.addView(lv, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(lframe, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // now, apply preferences from xml
        PreferenceInjector.applyPreferencesXmlTo(this, ExPreferenceDialogFragment.class);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Covers a screen set before the activity was created, when setPreferenceScreen did not
        // post a bind.
        if (hasPreferenceScreen) {
            // bind preferences
            bindPreferences();
        }

        // Set after the bind, so later setPreferenceScreen calls post their own bind message.
        activityCreated = true;

        // State is restored after binding, so it applies to the bound hierarchy. Nothing happens
        // when there is no saved bundle, no entry under PREFERENCES_TAG or no screen.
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

        // The manager has this fragment as its lifecycle listener only between onStart and onStop.
        PreferenceHelper.setLifecycleListener(preferenceManager, (PreferenceLifecycleListener) this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The stop is dispatched before the listener is cleared.
        PreferenceHelper.dispatchActivityStop(preferenceManager);
        PreferenceHelper.setLifecycleListener(preferenceManager, (PreferenceLifecycleListener) null);
    }

    @Override
    public void onDestroyView() {
        // Clearing the list view makes the next ensureContentViews look the views up again in the
        // new view.
        listView = null;

        // Drops pending show and bind work so neither touches the destroyed view.
        handler.removeCallbacks(showListRunnable);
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

        // Nothing is written when no screen is set, so onActivityCreated then finds no bundle
        // under the key.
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
        // Every result also goes to the preference manager after the superclass has handled it.
        PreferenceHelper.dispatchActivityResult(preferenceManager, requestCode, resultCode, data);
    }


    /**
     * Sets the root of the preference hierarchy that this activity is showing.
     *
     * @param preferenceScreen The root {@link PreferenceScreen} of the preference hierarchy.
     */
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        // The flag is set only when the helper reports the screen was taken and the screen is
        // non-null. Passing null, or a screen the helper rejects, changes nothing here. Once the
        // activity exists, binding is posted rather than run directly.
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
        // Returns null rather than throwing when called before onCreate has created the manager.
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
        // Throws before onCreate. The current screen is passed in so the inflated preferences join
        // it, and the result then goes through setPreferenceScreen like any other screen.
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
        // At most one bind message is queued at a time, so repeated calls before the handler runs
        // collapse into one bind.
        if (!handler.hasMessages(MSG_BIND_PREFERENCES)) {
            handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
        }
    }

    /**
     * Binds the preferences to the list view.
     */
    final void bindPreferences() {
        // Does nothing without a screen, and getListView throws if the view does not exist yet.
        // Injection runs after the bind, so onPreferencesBound sees the injected fields.
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.bind(getListView());

            // automagically inject preferences
            PreferenceInjector.injectPreferenceFields(this, ExPreferenceDialogFragment.class);

            // call for newly injected preferences
            onPreferencesBound();
        }
    }

    /**
     * Override this, if you need to be notified when preferences are bound with a layout.
     */
    protected void onPreferencesBound() {
    }

    /**
     * Resolves the content views on first use; throws IllegalStateException before the view is
     * created.
     */
    public ListView getListView() {
        ensureContentViews();
        return listView;
    }

    private void ensureContentViews() {
        if (listView != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        // A root that is itself a ListView is used directly, leaving the empty, progress and list
        // container views unset.
        if (root instanceof ListView) {
            listView = (ListView) root;
        } else {
            // The default layout yields the internal empty TextView, which is hidden here. A
            // custom layout falls back to a view with id android.R.id.empty.
            emptyTextView = (TextView) root.findViewById(INTERNAL_EMPTY_ID);
            if (emptyTextView == null) {
                emptyView = root.findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            progressContainer = root.findViewById(INTERNAL_PROGRESS_CONTAINER_ID);
            listContainer = root.findViewById(INTERNAL_LIST_CONTAINER_ID);

            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof ListView)) {
                if (rawListView == null) {
                    throw new RuntimeException(
                            "Your content must have a ListView whose id attribute is " +
                                    "'android.R.id.list'");
                }
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' " + "that is not a ListView class");
            }
            listView = (ListView) rawListView;

            // A custom empty view takes precedence over emptyText.
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyText != null) {
                emptyTextView.setText(emptyText);
                listView.setEmptyView(emptyTextView);
            }
        }

        // Views start visible, so listShown is first marked true. With no adapter and a progress
        // container present, the list is then switched to the progress state without animation.
        listShown = true;

        if (adapter != null) {
            ListAdapter adapter = this.adapter;
            this.adapter = null;
        } else {
            if (progressContainer != null) {
                setListShownAnimated(false, false);
            }
        }

        // Posted each time the views are resolved; onDestroyView removes it if it has not run yet.
        handler.post(showListRunnable);
    }

    public void setListShown(boolean shown) {
        setListShownAnimated(shown, false);
    }

    /**
     * Calls ensureContentViews first, so it can itself trigger the lookup. Example: in
     * onViewCreated the lookup leaves listShown false with the progress container showing.
     * setListShown(true) then hides the progress container and shows the list container with
     * animations cleared, and a second call with true stops at the equality check.
     */
    private void setListShownAnimated(boolean shown, boolean animate) {
        ensureContentViews();
        // A custom layout without the internal progress container, including a root that is a
        // ListView, cannot toggle visibility.
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        if (this.listShown == shown) {
            return;
        }

        this.listShown = shown;
        if (shown) {
            // Fading swaps the two containers. Without animation, any leftover animation is
            // cleared so the new visibility shows at once.
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out
                ));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in
                ));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }

            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in
                ));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out
                ));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }

            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

}
