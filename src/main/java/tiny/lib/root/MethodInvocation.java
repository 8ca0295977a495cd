package tiny.lib.root;

import java.util.Arrays;

/**
 * One signature of a MethodGroup and the arguments it is called with.
 */
class MethodInvocation {
    final MethodCache cache;
    final MethodGroup group;
    final String name;
    final Class<?>[] parameterTypes;
    Object[] arguments;

    MethodInvocation(MethodCache cache, MethodGroup group, String name, Class<?>... parameterTypes) {
        this.cache = cache;
        this.group = group;
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    @Override
    public String toString() {
        return name + Arrays.toString(parameterTypes);
    }
}
