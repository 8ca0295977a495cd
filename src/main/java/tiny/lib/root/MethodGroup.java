/*
 * Holds an ordered list of candidate method signatures for one MethodCache. invoke calls the first
 * candidate that the target class actually has, so callers can register alternative signatures and
 * let the first match win.
 */
package tiny.lib.root;

import java.util.ArrayList;

import tiny.lib.misc.utils.MethodInvoker;

class MethodGroup {

    final MethodCache mc;
    private ArrayList<MethodInvocation> specs;

    MethodGroup(MethodCache mc) {
        this.mc = mc;
        this.specs = new ArrayList<>();
    }

    /**
     * Appends a spec; the order of these calls fixes the order in which invoke tries the specs.
     */
    MethodInvocation addSpec(String name, Class<?>... parameterTypes) {
        MethodInvocation mi = new MethodInvocation(this.mc, this, name, parameterTypes);
        this.specs.add(mi);
        return mi;
    }

    // Invokes the first registered method that exists on the target class
    public <T> T invoke(Object obj) throws NoSuchMethodException {
        int specs_i = 0;
        int specs_len = this.specs.size();
        while (specs_i < specs_len) {
            MethodInvocation mi = this.specs.get(specs_i);
            MethodInvoker invoker = this.mc.getMethod(mi.name, mi.parameterTypes);
            if (invoker.hasMethod) {
                return invoker.invoke(obj, mi.arguments);
            }
            specs_i++;
        }
        // Reached only when no spec matched, so an empty group throws straight away.
        throw new NoSuchMethodException(String.format("No such methods found in class %s, Methods: %s", new Object[]{this.mc.targetClass.getSimpleName(), this.specs.toString()}));
    }
}
