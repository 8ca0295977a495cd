package tiny.lib.misc.app.inject;

import java.lang.reflect.Method;

import tiny.lib.misc.annotations.FragmentLayout;

/**
 * The content layout annotation of one class of an activity's hierarchy, and the
 * setContentView(int) that applies it.
 */
class ContentLayoutHolder {
    final FragmentLayout annotation;
    final Method method;

    ContentLayoutHolder(Class<?> c) {
        annotation = c.getAnnotation(FragmentLayout.class);
        try {
            method = annotation != null ? c.getMethod("setContentView", int.class) : null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
