/*
 * Resolves resource names to ids at runtime and uses them to inject activity views, content
 * layouts and preferences by reflection. Each injection path walks the class hierarchy collecting
 * annotated members, then passes their names to resolveIds or resolveResources. Those serve known
 * ids from a static cache and hand the remaining names in one batch to
 * LicenseHelper.resolveResources. The found views or preferences are then assigned to the fields.
 * The static cache and id counter are shared by every caller, including the fragment and
 * preference subclasses.
 */
package tiny.lib.misc.app.inject;

import android.app.Activity;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.LayoutTarget;
import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ViewContainer;
import tiny.lib.misc.licensing.LicenseHelper;
import tiny.lib.misc.ui.ActionBarView;
import tiny.lib.misc.utils.NativeLoader;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TinymiscBase;

/**
 * Class used to inject views, preferences and layouts whose resource ids are
 * resolved at runtime from their resource names
 */
public class ResourceInjector {
    /**
     * Our internat resources counter
     */
    private static int nextId = 1;

    /**
     * Cache for already resolved resources
     */
    private static HashMap<String, Integer> resourceCache = new HashMap<String, Integer>();

    /**
     * Resolve list of string resources from it's names
     * 
     * @param resources
     *            Mapa with string keys to resolve and int values in which
     *            resolved resources ids should be placed
     */
    static void resolveResources(Map<String, Integer> resources) {
        resolveResources(resources, true);
    }

    /**
     * Fills resources in place, each value becoming its key's id. With useCache, cached keys are
     * filled without a lookup and empty keys throw. Without it, every key is looked up again,
     * though results are still cached. Example: keys a and b with a cached as 7 set a to 7 and
     * send only b to the resolver; if b comes back 0, NotFoundException names b.
     */
    static void resolveResources(Map<String, Integer> resources, boolean useCache) {
        NativeLoader.loadLibrary(TinymiscBase.class);
        ArrayList<String> list = new ArrayList<String>();
        if (useCache) {
            // filter resources already in cache
            for (String k : resources.keySet()) {
                if (StringUtils.isEmpty(k))
                    throw new RuntimeException("Can't resolve resource " + k);
                Integer i = resourceCache.get(k);
                // Replacing the value of an existing key is not a structural change, so writing
                // into resources while iterating its keySet is allowed.
                if (i != null)
                    resources.put(k, i);
                else
                    list.add(k);
            }
        } else {
            list.addAll(resources.keySet());
        }

        if (list.size() > 0) {
            // Names and an output array of equal length are passed, and the results are read back
            // index by index, so ids[i] belongs to resnames[i]; a zero id is treated as not found.
            String[] resnames = list.toArray(new String[list.size()]);
            int[] ids = new int[resnames.length];
            boolean resolved = LicenseHelper.resolveResources(AppContext.getContext(),
                                                              resnames, ids);
            // A false result fails the whole batch; within a batch, names stored before a zero id
            // stay cached even though the later name throws.
            if (resolved) {
                for (int i = 0, s = resnames.length; i < s; i++) {
                    if (ids[i] == 0) {
                        throw new Resources.NotFoundException(resnames[i]);
                    }
                    // Cache entries are only added, never removed, so a name is resolved at most
                    // once per process when the cache is used.
                    resourceCache.put(resnames[i], ids[i]);
                    resources.put(resnames[i], ids[i]);
                }
            } else {
                throw new RuntimeException("General error in resources!");
            }
        }
    }

    /**
     * Resolve list of string resources from it's names
     * 
     * @param resourcesList
     *            names of the resources to resolve
     * @return map of resource names to resolved resource ids
     */
    static IdMap<String, Integer> resolveIds(
                                              Collection<String> resourcesList) {
        return resolveIds(resourcesList, true);
    }

    /**
     * Same lookup as resolveResources, but results go into a fresh IdMap instead of the caller's
     * collection; injectNestedViews later asks that map for a name by view id.
     */
    static IdMap<String, Integer> resolveIds(
                                              Collection<String> resourcesList,
                                              boolean useCache) {
        NativeLoader.loadLibrary(TinymiscBase.class);
        IdMap<String, Integer> res = new IdMap<String, Integer>();
        ArrayList<String> list = new ArrayList<String>();
        if (useCache) {
            // filter resources already in cache
            for (String k : resourcesList) {
                if (StringUtils.isEmpty(k))
                    throw new RuntimeException("Can't resolve resource " + k);
                Integer i = resourceCache.get(k);
                if (i != null)
                    res.putValue(k, i);
                else
                    list.add(k);
            }
        } else {
            list.addAll(resourcesList);
        }

        if (list.size() > 0) {
            String[] resnames = list.toArray(new String[list.size()]);
            int[] ids = new int[resnames.length];
            boolean resolved = LicenseHelper.resolveResources(AppContext.getContext(),
                                                              resnames, ids);
            if (resolved) {
                for (int i = 0, s = resnames.length; i < s; i++) {
                    if (ids[i] == 0) {
                        throw new Resources.NotFoundException(resnames[i]);
                    }
                    // putting into cache
                    resourceCache.put(resnames[i], ids[i]);
                    // Only nonzero ids reach the map and the cache, since a zero id throws first.
                    res.putValue(resnames[i], ids[i]);
                }
            } else {
                throw new RuntimeException("General error in resources!");
            }
        }

        return res;
    }

    /**
     * Resolve string resource by name
     * 
     * @param name
     *            resource name
     * @return resource id (or exception)
     */
    static int resolveId(String name) {
        int result;
        if (StringUtils.isEmpty(name))
            throw new RuntimeException("Can't resolve resource " + name);
        Integer res = resourceCache.get(name);
        if (res != null) {
            result = res;
        } else {
            HashMap<String, Integer> tmpRes = new HashMap<String, Integer>();
            tmpRes.put(name, null);
            ResourceInjector.resolveResources(tmpRes, false);
            Integer rid = tmpRes.get(name);
            result = rid;
        }
        return result;
    }

    /**
     * Injects views for annotated view members
     */
    public static void injectViews(Activity activity, View view,
                                   Class<?> endClass) {
        Class<?> c = activity.getClass();
        if (endClass == null)
            endClass = Activity.class;
        else
            endClass = endClass.getSuperclass();
        // Looked up once before the walk, so the activity's content view has to be set already for
        // ContentView and ExActionBar targets.
        View contentView = findContentView(activity);
        ActionBarView actionBar = null;
        boolean actionBarSet = false;
        try {
            ArrayList<String> nameIds = new ArrayList<String>();

            Map<String, AnnotatedField<Field, ViewInject>> fields = new HashMap<String, AnnotatedField<Field, ViewInject>>();
            while (c != null && !c.equals(endClass)) {
                Field[] fs = c.getDeclaredFields();
                for (Field field : fs) {
                    ViewInject ann = field.getAnnotation(ViewInject.class);
                    if (ann != null) {
                        field.setAccessible(true);
                        String resName = ann.id();
                        // Fields are keyed by resource name, so of several fields sharing a name
                        // only the last one seen keeps its map slot.
                        fields.put(resName, new AnnotatedField<Field, ViewInject>(
                                field, ann));
                        nameIds.add(resName);
                    } else {
                        LayoutTarget l = field.getAnnotation(LayoutTarget.class);
                        if (l != null) {
                            field.setAccessible(true);
                            switch (l.target()) {
                            case ContentView:
                                field.set(activity, contentView);
                                break;
                            case ExActionBar:
                                // actionBarSet guards the search rather than actionBar, so even
                                // when no action bar exists the tree is searched once and every
                                // ExActionBar field receives null.
                                if (!actionBarSet) {
                                    actionBar = findActionBar(contentView);
                                    actionBarSet = true;
                                }
                                field.set(activity, actionBar);
                                break;
                            }
                        }
                    }
                }
                c = c.getSuperclass();
            }

            if (nameIds.size() > 0) {
                IdMap<String, Integer> res = ResourceInjector.resolveIds(nameIds);
                for (AnnotatedField<Field, ViewInject> entry : fields.values()) {
                    Integer id = res.getValue(entry.annotation.id());
                    if (id != null) {
                        View v = null;
                        // A given root view narrows the search; otherwise the activity's whole
                        // window is searched.
                        if (view == null)
                            v = activity.findViewById(id);
                        else
                            v = view.findViewById(id);
                        if (v != null) {
                            Class<?> cv = v.getClass();
                            // ImageButton derives from ImageView rather than Button, so it needs
                            // its own check; matching views get the activity as listener, which
                            // must implement View.OnClickListener or the cast throws.
                            if (entry.annotation.click() || Button.class == cv
                                || ImageButton.class == cv
                                || Button.class.isAssignableFrom(cv)) {
                                View.OnClickListener oc = (View.OnClickListener) activity;
                                v.setOnClickListener(oc);
                            }
                            entry.field.set(activity, v);

                            // Children of a ViewContainer are matched to annotated fields through
                            // the same field and id maps.
                            if (v instanceof ViewContainer) {
                                ViewContainer vc = (ViewContainer) v;
                                ResourceInjector.injectNestedViews(vc,
                                                                   activity,
                                                                   fields, res);
                            }
                        }
                    } else {
                        throw new NullPointerException(
                                "Can't resolve resource "
                                 + entry.annotation.id());
                    }
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException(e);
        }
        // Defaults run after injection and only when an ActionBarView was found: the activity
        // title is shown, and the back button and icon are hidden.
        if (actionBar != null) {
            // setting up default values for action bar
            actionBar.setTitle(activity.getTitle());
            actionBar.setBackButtonVisible(false);
            actionBar.setIconVisible(false);
        }
    }

    /**
     * Inject nested views from view container
     * 
     * @param vc
     *            view container to inject from
     * @param activity
     *            target activity
     * @param fResources
     *            annotated fields by resource name
     * @param res
     *            resource container
     * @throws IllegalAccessException
     *             in case of error
     */
    static void injectNestedViews(ViewContainer vc, Object activity,
                                   Map<String, AnnotatedField<Field, ViewInject>> fResources,
                                   IdMap<String, Integer> res)
            throws IllegalAccessException {
        for (View v : vc.getViews()) {
            String m = res.getKey(v.getId());
            if (m != null) {
                AnnotatedField<Field, ViewInject> af = fResources.get(m);
                if (af != null) {
                    af.field.set(activity, v);

                    // go nested
                    if (v instanceof ViewContainer) {
                        ViewContainer vc2 = (ViewContainer) v;
                        ResourceInjector.injectNestedViews(vc2, activity,
                                                           fResources, res);
                    }
                }
            }
        }
    }

    /**
     * Find content view for our activity. Hacky.
     * 
     * @param activity
     *            given activity to use
     * @return Activity's content view
     */
    private static View findContentView(Activity activity) {
        View res = null;
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            if (content instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) content;
                if (g.getChildCount() > 0) {
                    res = g.getChildAt(0);
                }
            }
        }
        return res;
    }

    /**
     * Find action bar in view hierarchy
     * 
     * @param view
     *            root view
     * @return action bar (or null)
     */
    private static ActionBarView findActionBar(View view) {
        ActionBarView res = null;
        if (view != null) {
            if (view instanceof ActionBarView) {
                res = (ActionBarView) view;
            } else if (view instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) view;
                for (int i = 0, s = g.getChildCount(); res == null && i < s; i++) {
                    res = findActionBar(g.getChildAt(i));
                }
            }
        }
        return res;
    }

    /**
     * Applying content layout annotation for activity
     * 
     * @param activity
     *            target activity
     */
	public static void applyContentLayout(Activity activity) {
        Class<?> c = activity.getClass();
        Stack<ContentLayoutHolder> res = new Stack<ContentLayoutHolder>();
        // collecting data
        while (c != null && !c.equals(Activity.class)) {
            // Every class below Activity is pushed from the concrete class upward, so popping
            // visits the base-most class first.
            res.push(new ContentLayoutHolder(c));
            c = c.getSuperclass();
        }
        try {
            while (!res.empty()) {
                ContentLayoutHolder v = res.pop();
                if (v.annotation != null) {
                    int crId = resolveId(v.annotation.layout());
                    // Each annotated class invokes its holder's method with the resolved layout
                    // id, base classes before subclasses, so the most derived annotated class is
                    // applied last.
                    v.method.invoke(activity, crId);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException("Applying ContentLayout failed", e);
        }
    }

	/**
	 * PreferenceActivity counterpart of PreferenceInjector.injectPreferenceFields. A null endClass
	 * means PreferenceActivity, which is excluded from the walk. Each annotation key names a
	 * string resource whose text is the preference key. A missing preference throws only when
	 * required; otherwise the field is set to null.
	 */
	public static void injectPreferences(PreferenceActivity activity,
                                          Class<?> endClass) {
        Class<?> c = activity.getClass();
        AnnotatedField<Field, PreferenceBind> currentField = null;
        try {
            if (endClass == null)
                endClass = PreferenceActivity.class;
            HashMap<String, Integer> resources = new HashMap<String, Integer>();
            ArrayList<AnnotatedField<Field, PreferenceBind>> fields = new ArrayList<AnnotatedField<Field, PreferenceBind>>();
            while (c != null && !c.equals(endClass)) {
                Field[] declaredFields = c.getDeclaredFields();
                for (Field field : declaredFields) {
                    if (field.getAnnotation(PreferenceBind.class) != null) {
                        PreferenceBind pb = field.getAnnotation(PreferenceBind.class);
                        if (pb != null) {
                            field.setAccessible(true);
                            // Null placeholders are replaced with ids by resolveResources, which
                            // throws for any unknown key.
                            resources.put(pb.key(), null);
                            fields.add(new AnnotatedField<Field, PreferenceBind>(
                                    field, pb));
                        }
                    }
                }
                c = c.getSuperclass();
            }
            if (resources.size() > 0) {
                // need to resolve stuff
                ResourceInjector.resolveResources(resources);
                for (int sf = fields.size(), i = 0; i < sf; i++) {
                    currentField = fields.get(i);
                    PreferenceBind ann = currentField.annotation;
                    Integer id = resources.get(currentField.annotation.key());
                    Preference pref = null;
                    if (id != null) {
                        pref = activity.findPreference(activity.getString(id));
                        if (ann.required() && pref == null)
                            throw new NullPointerException("Preference "
                                                            + currentField.field.getName()
                                                            + " requried");
                        currentField.field.set(activity, pref);
                    } else {
                        throw new NullPointerException("Can't resolve resource "
                                                        + currentField.annotation.key());
                    }
                    // The listener casts require the activity to implement the corresponding
                    // Preference listener interface, or ClassCastException is thrown.
                    if (pref != null) {
                        if (ann.clickListener())
                            pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) activity);
                        if (ann.changeListener())
                            pref.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) activity);
                    }
                }
            }// if (resources.size() > 0)
        } catch (Exception e) {
            // All failures are wrapped with the key being processed; "null" means the failure came
            // before the first field, for example during resolution.
            String pid;
            if (currentField != null && currentField.annotation != null)
                pid = currentField.annotation.key();
            else
                pid = "null";
            throw new RuntimeException("Assigning pref " + pid + " failed", e);
        }
    }

    /**
     * Generate unique id (for special cases)
     * 
     * @return next id
     */
    public static int generateId() {
        // Hands out 1, 2, 3 and onward from one static counter shared by every caller.
        return nextId++;
    }

    /**
     * Same steps as PreferenceInjector.applyPreferencesXmlTo with the walk fixed to stop at
     * PreferenceActivity. Exactly one annotated class is allowed. The shared preferences name is
     * set first, from a literal name, a string id or a string resource name. Then the holder's
     * method is invoked with the xml id.
     */
    public static void applyPreferencesXml(PreferenceActivity activity) {
        Class<?> c = activity.getClass();
        Stack<PreferenceXmlHolder> res = new Stack<PreferenceXmlHolder>();
        int vrc = 0;
        // collecting data
        while (c != null && !c.equals(PreferenceActivity.class)) {
            PreferenceXmlHolder philh = new PreferenceXmlHolder(c);
            if (philh.annotation != null) {
                vrc++;
            }
            res.push(philh);
            c = c.getSuperclass();
        }
        // check for duplicates
        if (vrc < 1)
            return; // nothing to do here - no annotation found
        // Zero annotated classes already returned above; two or more throw here before any
        // preferences name or xml is applied.
        if (vrc > 1)
            throw new RuntimeException("PreferenceXml ann defined for more that one class in hierarchy of "
                                        + activity.getClass().getName());
        try {
            while (!res.empty()) {
                PreferenceXmlHolder v = res.pop();
                if (v.annotation != null) {
                    String psName = null;
                    if (!StringUtils.isEmpty(v.annotation.prefsName())) {
                        psName = v.annotation.prefsName();
                    } else if (v.annotation.sharedPreferencesNameRes() != 0) {
                        psName = activity.getString(v.annotation.sharedPreferencesNameRes());
                    } else if (!StringUtils.isEmpty(v.annotation.sharedPreferencesNameResName())) {
                        psName = activity.getString(resolveId(v.annotation.sharedPreferencesNameResName()));
                    }
                    if (!StringUtils.isEmpty(psName)) {
                        @SuppressWarnings("deprecation")
                        PreferenceManager pm = activity.getPreferenceManager();
                        if (pm != null)
                            pm.setSharedPreferencesName(psName);
                    }
                    int crId = resolveId(v.annotation.xml());
                    v.method.invoke(activity, crId);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException("Applying PreferencesXml failed", e);
        }
    }

}
