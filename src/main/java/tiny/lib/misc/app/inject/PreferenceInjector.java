/*
 * Applies preference annotations to any PreferenceHost by reflection, walking from the host's
 * class up to a caller-given endClass, which is excluded. applyPreferencesXmlTo finds the single
 * class carrying a preference xml annotation. It optionally switches the shared preferences name,
 * then invokes that holder's method with the resolved xml id. injectPreferenceFields resolves
 * every PreferenceBind key in one batch and assigns the matching Preference objects, attaching the
 * host as listener where the annotation asks.
 */
package tiny.lib.misc.app.inject;

import android.preference.Preference;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import tiny.lib.misc.annotations.PreferenceBind;
import tiny.lib.misc.app.PreferenceHost;
import tiny.lib.misc.utils.StringUtils;

public class PreferenceInjector extends FragmentInjector {

    /**
     * A null endClass makes the walk cover every class up to Object.
     */
    public static void applyPreferencesXmlTo(PreferenceHost host,
                                              Class<?> endClass) {
        Class<?> c = host.getClass();
        Stack<PreferenceXmlHolder> res = new Stack<PreferenceXmlHolder>();
        int vrc = 0;
        // collecting data
        while (c != null && !c.equals(endClass)) {
            // Every class is pushed, annotated or not, while vrc counts the annotated ones;
            // popping later visits the base-most class first.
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
        // Exactly one annotated class is allowed: none returns quietly, two or more throw before
        // anything is applied.
        if (vrc > 1)
            throw new RuntimeException("PreferenceXml ann defined for more that one class in hierarchy of "
                                        + host.getClass().getName());
        try {
            while (!res.empty()) {
                PreferenceXmlHolder v = res.pop();
                if (v.annotation != null) {
                    String psName = null;
                    // The shared preferences name comes from the first source that is set, in this
                    // order: literal prefsName, string resource id (zero counts as unset), then a
                    // string resource name resolved at runtime.
                    if (!StringUtils.isEmpty(v.annotation.prefsName())) {
                        psName = v.annotation.prefsName();
                    } else if (v.annotation.sharedPreferencesNameRes() != 0) {
                        psName = host.getString(v.annotation.sharedPreferencesNameRes());
                    } else if (!StringUtils.isEmpty(v.annotation.sharedPreferencesNameResName())) {
                        psName = host.getString(resolveId(v.annotation.sharedPreferencesNameResName()));
                    }
                    // The name is applied before the holder's method runs, and is skipped when no
                    // source is set or the host has no PreferenceManager.
                    if (!StringUtils.isEmpty(psName)) {
                        PreferenceManager pm = host.getPreferenceManager();
                        if (pm != null)
                            pm.setSharedPreferencesName(psName);
                    }
                    // resolveId throws on an empty or unknown xml name, so the method is never
                    // invoked with id zero.
                    int crId = resolveId(v.annotation.xml());
                    v.method.invoke(host, crId);
                }
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException("Applying PreferencesXml failed", e);
        }
    }

    /**
     * The annotation key names a string resource whose text is the preference key; e.g. a key
     * naming a string that reads "sound" binds the field to findPreference("sound").
     */
    public static void injectPreferenceFields(PreferenceHost host,
                                               Class<?> endClass) {
        Class<?> c = host.getClass();
        AnnotatedField<Field, PreferenceBind> currentField = null;
        try {
            HashMap<String, Integer> resources = new HashMap<String, Integer>();
            ArrayList<AnnotatedField<Field, PreferenceBind>> fields = new ArrayList<AnnotatedField<Field, PreferenceBind>>();
            while (c != null && !c.equals(endClass)) {
                Field[] declaredFields = c.getDeclaredFields();
                for (Field field : declaredFields) {
                    if (field.getAnnotation(PreferenceBind.class) != null) {
                        PreferenceBind pb = field.getAnnotation(PreferenceBind.class);
                        if (pb != null) {
                            field.setAccessible(true);
                            // Keys enter with null values for resolveResources to fill in place; a
                            // key shared by several fields is resolved once, but each field stays
                            // in the list.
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
                        // A missing preference is an error only when the annotation says required;
                        // otherwise the field is set to null and no listeners are attached.
                        pref = host.findPreference(host.getString(id));
                        if (ann.required() && pref == null)
                            throw new NullPointerException("Preference "
                                                            + currentField.field.getName()
                                                            + " requried");
                        currentField.field.set(host, pref);
                    } else {
                        throw new NullPointerException("Can't resolve resource "
                                                        + currentField.annotation.key());
                    }
                    // The listener casts need the host to implement the matching Preference
                    // listener interface, or ClassCastException is thrown.
                    if (pref != null) {
                        if (ann.clickListener())
                            pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) host);
                        if (ann.changeListener())
                            pref.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) host);
                    }
                }
            }// if (resources.size() > 0)
        } catch (Exception e) {
            // Every failure, including the NullPointerExceptions above, is wrapped with the key of
            // the field being processed, or "null" when it failed before the first field.
            String pid;
            if (currentField != null && currentField.annotation != null)
                pid = currentField.annotation.key();
            else
                pid = "null";
            throw new RuntimeException("Assigning pref " + pid + " failed", e);
        }
    }

}
