/*
 * Reaches the system power service through reflection. The constructor looks up the "power" binder
 * and wraps it with IPowerManager.Stub.asInterface. setAttentionLight then calls that interface's
 * method by name, logging failures instead of throwing them.
 */
package tiny.lib.root;

import android.os.IBinder;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReflectUtils;
import tiny.lib.misc.utils.MethodInvoker;

public class PowerManagerRef {
    /**
     * Static, filled on first use and reused by every call after that.
     */
    private static MethodInvoker setAttentionLightMethod;
    private final Class<?> powerManagerStubClass;
    private final Object powerManager;

    PowerManagerRef() {
        IBinder power = ServiceManagerRef.getService("power");
        this.powerManagerStubClass = ReflectUtils.findClass("android.os.IPowerManager$Stub");
        this.powerManager = ReflectUtils.findMethod(this.powerManagerStubClass, "asInterface", IBinder.class).invoke(this.powerManagerStubClass, power);
    }

    public static PowerManagerRef getInstance() {
        return PowerManagerHolder.instance;
    }

    public void setAttentionLight(boolean on, int color_rgb_8888) {
        try {
            if (setAttentionLightMethod == null) {
                // Looked up on the proxy's runtime class, with primitive boolean and int
                // parameters.
                setAttentionLightMethod = ReflectUtils.findMethod(this.powerManager.getClass(), "setAttentionLight", Boolean.TYPE, Integer.TYPE);
            }
            setAttentionLightMethod.invoke(this.powerManager, new Object[]{Boolean.valueOf(on), Integer.valueOf(color_rgb_8888)});
        } catch (Exception e) {
            Logger.logException("PowerManagerRef", "setAttentionLight()", e);
        }
    }
}
