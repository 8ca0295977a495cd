package tiny.lib.root;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReflectUtils;
import tiny.lib.misc.utils.MethodInvoker;

public class SELinuxRef {
    private static MethodInvoker getPidContextMethod;
    private static MethodInvoker setFileContextMethod;
    private static MethodInvoker isEnabledMethod;
    private static MethodInvoker getFileContextMethod;
    private static MethodInvoker isEnforcedMethod;
    private static Class<?> selinuxClass;

    private static Class<?> getSELinuxClass() {
        if (selinuxClass == null) {
            selinuxClass = ReflectUtils.findClass("android.os.SELinux");
        }
        return selinuxClass;
    }

    public static synchronized boolean isEnabled() {
        boolean z = false;
        try {
            if (isEnabledMethod == null) {
                isEnabledMethod = ReflectUtils.getMethod(getSELinuxClass(), "isSELinuxEnabled");
            }
            Boolean ret = (Boolean) isEnabledMethod.invokeThrowing(null, new Object[0]);
            if (ret != null) {
                if (ret.booleanValue()) {
                    z = true;
                }
            }
        } catch (Throwable e) {
            Logger.logExceptionFormat("SELinuxRef", "isSELinuxEnabled()", e, new Object[0]);
        }
        return z;
    }

    public static synchronized boolean isEnforced() {
        boolean z = false;
        try {
            if (isEnforcedMethod == null) {
                isEnforcedMethod = ReflectUtils.getMethod(getSELinuxClass(), "isSELinuxEnforced");
            }
            Boolean ret = (Boolean) isEnforcedMethod.invokeThrowing(null, new Object[0]);
            if (ret != null) {
                if (ret.booleanValue()) {
                    z = true;
                }
            }
        } catch (Throwable e) {
            Logger.logExceptionFormat("SELinuxRef", "isSELinuxEnforced()", e, new Object[0]);
        }
        return z;
    }

    public static synchronized String getPidContext(int pid) {
        String str;
        try {
            if (getPidContextMethod == null) {
                getPidContextMethod = ReflectUtils.getMethod(getSELinuxClass(), "getPidContext", Integer.TYPE);
            }
            str = (String) getPidContextMethod.invokeThrowing(null, Integer.valueOf(pid));
        } catch (Throwable e) {
            Logger.logExceptionFormat("SELinuxRef", "getPidContext()", e, new Object[0]);
            str = null;
        }
        return str;
    }

    public static synchronized boolean setFileContext(String path, String context) {
        boolean z = false;
        try {
            if (setFileContextMethod == null) {
                setFileContextMethod = ReflectUtils.getMethod(getSELinuxClass(), "setFileContext", String.class, String.class);
            }
            Boolean ret = (Boolean) setFileContextMethod.invokeThrowing(null, path, context);
            if (ret != null) {
                if (ret.booleanValue()) {
                    z = true;
                }
            }
        } catch (Throwable e) {
            Logger.logExceptionFormat("SELinuxRef", "setFileContext()", e, new Object[0]);
        }
        return z;
    }

    public static synchronized String getFileContext(String path) {
        String str;
        if (path == null) {
            str = null;
        } else {
            try {
                if (getFileContextMethod == null) {
                    getFileContextMethod = ReflectUtils.getMethod(getSELinuxClass(), "getFileContext", String.class);
                }
                str = (String) getFileContextMethod.invokeThrowing(null, path);
            } catch (Throwable e) {
                Logger.logExceptionFormat("SELinuxRef", "getFileContext()", e, new Object[0]);
                str = null;
            }
        }
        return str;
    }

    // Writes a NUL-terminated value to /proc/<pid or self>/attr/<writeName>
    public static boolean setProcAttrCon(int pid, String writeName, String data) {
        boolean z = false;
        try {
            String file = "/proc/" + (pid > 0 ? Integer.toString(pid) : "self") + "/attr/" + writeName;
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(file)));
            try {
                writer.write(data + '\u0000');
                writer.flush();
            } finally {
                writer.close();
            }
            z = true;
        } catch (Throwable e) {
            Logger.logExceptionFormat("SELinuxRef", "setProcAttrCon()", e, new Object[0]);
        }
        return z;
    }

    public static boolean setProcAttr(String attr, String context) {
        return setProcAttrCon(0, attr, context);
    }
}
