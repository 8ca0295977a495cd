package tiny.lib.misc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ResourceIds;

/**
 * Themed alert dialog class<br/>
 * <p/>
 * Sets up it's theme depending on the platform version.<br/>
 * <p/>
 * No default buttons set.<br/>
 * <p/>
 * Show, dismiss and cancel listeners are called once per showing.<br/>
 * Dialogs' lifecycle has two methods to override and not rely on listener code from derived classes.<br/>
 */
public class ThemedAlertDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

    /**
     * Resolved by name when the class loads.
     */
    public static int alertTheme = ResourceIds.getResourceId("com.android.internal.R.style.Theme_Dialog_Alert");

    public static int themeCancelable;
    public static int themeNotCancelable;

    static {
        // Cancelable and non-cancelable dialogs get different theme values on each platform level.
        // Before Honeycomb both use alertTheme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            themeCancelable = 4;
            themeNotCancelable = 5;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            themeCancelable = 2;
            themeNotCancelable = 3;
        } else {
            themeCancelable = 0;
            themeNotCancelable = 0;
            try {
                themeCancelable = themeNotCancelable = alertTheme;
            } catch (Exception e) {
                Logger.error("Can't resolve android internal ids", e);
            }
        }
    }

    private DialogInterface.OnCancelListener userCancelListener;
    private DialogInterface.OnDismissListener userDismissListener;
    private DialogInterface.OnShowListener userShowListener;

    /**
     * These flags make each user listener fire once per showing. onShow resets the other two.
     */
    private boolean showing;
    private boolean dismissed;
    private boolean cancelled;

    private View customView;

    /**
     * Falls back to the top activity only when the context is not an Activity and
     * AppDialogs.getActivity() returns null.
     */
    private static Context resolveContext(Context context) {
        // without an activity context, fall back to the one from the activity stack
        return !(context instanceof Activity) && AppDialogs.getActivity() == null
                ? ActivityStack.getTopActivity() : context;
    }

    public ThemedAlertDialog(Context context) {
        this(context, true);
    }

    public ThemedAlertDialog(Context context, boolean cancelable) {
        // resolveContext runs twice, so super and initDialog receive contexts resolved by the same
        // rule.
        super(resolveContext(context),
                (cancelable) ? themeCancelable : themeNotCancelable);
        setCancelable(cancelable);
        initDialog(resolveContext(context));
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Only the user listener is stored. The dialog stays the platform listener, so the
        // once-per-showing guards run first.
        userCancelListener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        userDismissListener = listener;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        userShowListener = listener;
    }

    /**
     * The super setters are needed here. This class's overrides would only store the dialog as a
     * user listener.
     */
    private void initDialog(Context context) {
        // set up own listeners
        super.setOnCancelListener(this);
        super.setOnDismissListener(this);
        super.setOnShowListener(this);

        // and owning activity, if any of course
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Called from within show() method, before showing dialog, to allow derived dialogs some code run
     */
    protected void onBeforeShow() {
    }

    /**
     * Create custom view here. Default implementation returns null - standard alert dialog
     *
     * @param context Context to run in
     * @return If derived class implements custom view - return it here. NULL otherwise.
     */
    protected View createCustomView(Context context) {
        return null;
    }

    @Override
    public void show() {
        // The custom view and onBeforeShow run only on the first show(). Later shows reuse the
        // same view.
        if (!showCalled) {
            showCalled = true;

            View customView = createCustomView(getContext());
            if (customView != null) {
                setView(customView);
            }

            onBeforeShow();
        }

        super.show();
    }

    @Override
    public void setView(View view) {
        customView = view;
        super.setView(view);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom) {
        customView = view;
        super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }

    public void setButtonText(int which, CharSequence message) {
        // Button clicks go to onClick in this class, which subclasses override.
        setButton(which, message, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // let the sub-classes do whatever they want by default
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Repeated onShow calls are ignored until the dialog is dismissed or cancelled.
        if (!showing) {
            showing = true;
            dismissed = false;
            cancelled = false;

            if (userShowListener != null) {
                userShowListener.onShow(dialog);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A second dismissal is ignored until the next show. A dismissal after a cancel still
        // fires the dismiss listener once.
        if (!dismissed) {
            dismissed = true;
            showing = false;

            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!cancelled) {
            cancelled = true;
            showing = false;

            if (userCancelListener != null) {
                userCancelListener.onCancel(dialog);
            }
        }
    }

    private boolean showCalled;
}
