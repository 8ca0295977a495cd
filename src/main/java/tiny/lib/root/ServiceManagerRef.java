/*
 * Calls the hidden android.os.ServiceManager class through reflection to look up and register
 * binder services by name. The class and each method are found on first use and cached in static
 * fields, with no locking.
 */
package tiny.lib.root;

import android.os.IBinder;

import tiny.lib.misc.utils.ReflectUtils;
import tiny.lib.misc.utils.MethodInvoker;

public class ServiceManagerRef {
    private static Class<?> serviceManagerClass;
    private static MethodInvoker getServiceMethod;
    private static MethodInvoker addServiceMethod;

    private static Class<?> getServiceManagerClass() {
        if (serviceManagerClass == null) {
            serviceManagerClass = ReflectUtils.findClassInPackage("android.os", "ServiceManager");
        }
        return serviceManagerClass;
    }

    public static IBinder getService(String name) {
        if (getServiceMethod == null) {
            getServiceMethod = ReflectUtils.findMethod(getServiceManagerClass(), "getService", String.class);
        }
        // A static method is called here, so the target is null; the result is cast to IBinder.
        return (IBinder) getServiceMethod.invoke(null, name);
    }

    public static void addService(String name, IBinder service) {
        if (addServiceMethod == null) {
            addServiceMethod = ReflectUtils.findMethod(getServiceManagerClass(), "addService", String.class, IBinder.class);
        }
        addServiceMethod.invoke(null, name, service);
    }
}
