package tiny.lib.misc.app;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Constructor;

/**
 * View holder kept as the tag of its root view: subclasses look their views up with findView in
 * their field initializers, and obtain reuses the holder of a recycled view of the same class.
 */
public class ViewTags {
    public final View root;

    public ViewTags(View root) {
        this.root = root;
        root.setTag(this);
    }

    public View findView(int id) {
        return root.findViewById(id);
    }

    public Resources getResources() {
        return root.getResources();
    }

    public String getString(int resId) {
        return root.getContext().getString(resId);
    }

    public String formatString(int resId, Object[] args) {
        return root.getContext().getString(resId, args);
    }

    public void setText(TextView view, CharSequence text) {
        view.setText(text);
        setVisible(view, text != null && text.length() > 0);
    }

    public void setText(TextView view, int resId) {
        view.setText(resId);
    }

    /** Shows the text, or hides the view when there is none. */
    public void showText(TextView view, String text) {
        view.setText(text);
        setVisible(view, text != null && text.length() > 0);
    }

    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    /** The holder of reuse when it has one of class cls, else a new one over the inflated layoutId. */
    public static <T extends ViewTags> T obtain(Class<T> cls, View reuse, Context context, ViewGroup parent, int layoutId) {
        return obtain(cls, reuse, LayoutInflater.from(context), parent, layoutId);
    }

    public static <T extends ViewTags> T obtain(Class<T> cls, View reuse, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        if (reuse != null && cls.isInstance(reuse.getTag()))
            return cls.cast(reuse.getTag());
        View view = inflater.inflate(layoutId, parent, false);
        try {
            Constructor<T> c = cls.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return c.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Can't create holder " + cls.getName(), e);
        }
    }

    public static ViewTags fromView(View view) {
        return (ViewTags) view.getTag();
    }

    public static ViewTags getHolder(View view) {
        return fromView(view);
    }
}
