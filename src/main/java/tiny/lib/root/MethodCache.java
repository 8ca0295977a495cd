/*
 * Caches reflective method lookups on one target class, keyed by the method name plus its printed
 * parameter types. Each found signature is looked up through ReflectUtils only once, under the
 * object's lock.
 */
package tiny.lib.root;

import java.util.Arrays;
import java.util.HashMap;

import tiny.lib.misc.utils.MethodInvoker;
import tiny.lib.misc.utils.ReflectUtils;

/**
 * Methods of one class, looked up once per signature.
 */
class MethodCache {
    final Class<?> targetClass;
    private final HashMap<String, MethodInvoker> methods = new HashMap<>();

    MethodCache(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    synchronized MethodInvoker getMethod(String name, Class<?>[] parameterTypes) {
        // For name "run" with String and int parameters, the key is "run[class java.lang.String,
        // int]".
        String key = name + Arrays.toString(parameterTypes);
        MethodInvoker invoker = methods.get(key);
        // A null result is stored too, but it misses again on the next call, so the lookup
        // repeats.
        if (invoker == null) {
            invoker = ReflectUtils.findMethod(targetClass, name, parameterTypes);
            methods.put(key, invoker);
        }
        return invoker;
    }
}
