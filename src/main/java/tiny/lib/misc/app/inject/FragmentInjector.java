/*
 * Wires a support-library Fragment to its annotations by reflection. injectFragment climbs the
 * class hierarchy and collects ViewInject fields. It resolves their resource names in one batch
 * through ResourceInjector, then assigns the matching views, wiring click listeners and descending
 * into ViewContainer children. createFragmentView looks for a FragmentLayout annotation and builds
 * a FrameLayout holding the content layout and an optional loading view, configuring the fragment
 * as a LazyFragment. Both paths share ResourceInjector's static id cache.
 */
package tiny.lib.misc.app.inject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.LazyFragment;
import tiny.lib.misc.app.ViewContainer;
import tiny.lib.misc.collections.lists.ClassStack;
import tiny.lib.misc.ui.LayoutBuilder;
import tiny.lib.misc.utils.StringUtils;

/**
 * Special class for injecting to fragments objects, views and layout
 */
public class FragmentInjector extends ResourceInjector {
    /**
     * Turns the annotation's loading layout name into a resource id; after the first lookup the id
     * comes from the shared cache.
     */
    private static int resolveLoadingId(FragmentLayout layoutAnn) {
        return ResourceInjector.resolveId(layoutAnn.loadingLayout());
    }

    private static int resolveContentId(FragmentLayout layoutAnn) {
        return ResourceInjector.resolveId(layoutAnn.layout());
    }

    /**
     * Injects views for annotated view members
     */
    public static void injectFragment(Fragment fragment, View view,
                                       Class<?> endClass) {
        // The walk starts at the concrete class and climbs toward endClass, which is excluded; a
        // null endClass stops at Fragment, so Fragment's own fields are never scanned.
        Class<?> c = fragment.getClass();
        try {
            if (endClass == null)
                endClass = Fragment.class;
            Map<String, AnnotatedField<Field, ViewInject>> fields = new HashMap<String, AnnotatedField<Field, ViewInject>>();
            while (c != null && !c.equals(endClass)) {
                Field[] fs = c.getDeclaredFields();
                for (Field field : fs) {
                    ViewInject ann = field.getAnnotation(ViewInject.class);
                    if (ann != null) {
                        field.setAccessible(true);
                        AnnotatedField<Field, ViewInject> af = new AnnotatedField<Field, ViewInject>(field,
                                                                                                          ann);
                        // fields bound to the same resource are chained
                        AnnotatedField<Field, ViewInject> previous = fields.put(ann.id(), af);
                        // Map.put returns the entry it replaced, so the newest field heads the
                        // chain and links to the earlier one; fields a then b with the same id
                        // give b.next == a, and both receive the same view.
                        if (previous != null)
                            af.next = previous;
                    }
                }
                c = c.getSuperclass();
            }

            // With no explicit root, the fragment's own view is searched, so it has to exist
            // before this call.
            if (view == null)
                view = fragment.getView();
            if (!fields.isEmpty()) {
                // resolveIds throws on any empty or unknown name, so a bad name fails before any
                // field is assigned.
                IdMap<String, Integer> res = ResourceInjector.resolveIds(fields.keySet());
                for (AnnotatedField<Field, ViewInject> entry : fields.values()) {
                    Integer id = res.getValue(entry.annotation.id());
                    if (id != null) {
                        View v = view.findViewById(id);
                        // A view absent from the layout leaves the whole chain of fields unchanged
                        // rather than failing.
                        if (v != null) {
                            do {
                                // Any Button, or any view whose annotation sets click, gets the
                                // fragment as its listener; the cast throws ClassCastException
                                // unless the fragment implements View.OnClickListener.
                                if (entry.annotation.click()
                                    || Button.class.isAssignableFrom(v.getClass())) {
                                    View.OnClickListener oc = (View.OnClickListener) fragment;
                                    v.setOnClickListener(oc);
                                }
                                entry.field.set(fragment, v);

                                // Children of a ViewContainer are matched back to annotated fields
                                // through the same id map and assigned too.
                                if (v instanceof ViewContainer) {
                                    ViewContainer vc = (ViewContainer) v;
                                    injectNestedViews(vc, fragment, fields, res);
                                }
                                entry = entry.next;
                            } while (entry != null);
                        }
                    } else {
                        throw new NullPointerException(
                                "Can't resolve resource "
                                 + entry.annotation.id());
                    }
                }
            }
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged; checked reflection exceptions such as
            // IllegalAccessException are wrapped.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when no class between the fragment's class and Fragment carries FragmentLayout;
     * otherwise returns a new FrameLayout as the fragment's root.
     */
    public static View createFragmentView(Fragment fragment,
                                           LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
        View result = null;
        Class<?> c = fragment.getClass();

        ClassStack stack = new ClassStack<Class<?>>();

        // collecting data
        while (c != null && !c.equals(Fragment.class)) {
            stack.add(c);
            c = c.getSuperclass();
        }

        FragmentLayout flann = null;
        // Classes are popped until one carries FragmentLayout; the first match wins and the rest
        // are not examined.
        while (!stack.isEmpty() && flann == null) {
            c = (Class<?>) stack.pop();
            flann = c.getAnnotation(FragmentLayout.class);
        }

        try {
            if (flann != null) {
                FrameLayout fl = new FrameLayout(inflater.getContext());
                result = fl;
                // An annotated fragment has to be a LazyFragment, or the cast throws
                // ClassCastException.
                LazyFragment pfragment = (LazyFragment) fragment;
                pfragment.setLazy(flann.lazy());

                View loadingView = null;
                // Only when a loading layout is named does the fragment receive the loading view
                // and the content layout id.
                if (!StringUtils.isEmpty(flann.loadingLayout())) {
                    // Inflated against container only for its layout params; it is attached to the
                    // frame further down.
                    loadingView = inflater.inflate(resolveLoadingId(flann),
                                                   container, false);
                    pfragment.setLoadingView(loadingView);
                    pfragment.setRealViewResId(resolveContentId(flann));

                    if (flann.lazy()) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
                if (!StringUtils.isEmpty(flann.customView())) {
                    // custom view is not handled; the content layout is inflated anyway
                }
                inflater.inflate(resolveContentId(flann), fl, true);

                // Added after the content, the loading view is the frame's last child and draws on
                // top; lazy fragments keep it visible, others set it GONE so the content shows at
                // once.
                if (loadingView != null) {
                    if (!flann.lazy()) {
                        loadingView.setVisibility(View.GONE);
                    }
                    fl.addView(loadingView,
                               LayoutBuilder.createFrameMatchParent().getLayoutParams());
                }
            }
        } catch (Exception e) {
            throw (RuntimeException) e;
        }

        return result;
    }
}
