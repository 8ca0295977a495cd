package tiny.lib.misc.app.inject;

import java.lang.reflect.Method;

import tiny.lib.misc.annotations.PreferenceLayout;

/**
 * The preference XML annotation of one class of a preference host's hierarchy, and the
 * addPreferencesFromResource(int) that applies it.
 */
class PreferenceXmlHolder {
    final PreferenceLayout annotation;
    final Method method;

    PreferenceXmlHolder(Class<?> c) {
        annotation = c.getAnnotation(PreferenceLayout.class);
        try {
            method = annotation != null ? c.getMethod("addPreferencesFromResource", int.class) : null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
