package tiny.lib.misc.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tiny.lib.log.Logger;

/**
 * The Class MethodInvoker.
 */
public class MethodInvoker {

	/** The has method. */
	public final boolean hasMethod;
	
	/** The method. */
	public final Method method;

	/**
	 * Instantiates a new method invoker.
	 *
	 * @param method the method
	 */
	MethodInvoker(Method method) {
		// A null method is accepted: hasMethod records whether one exists, and accessibility is
		// forced only for a real method, so non-public methods can be called.
		hasMethod = method != null;
		this.method = method;
		if (hasMethod) {
			this.method.setAccessible(true);
		}
	}

	/**
	 * Invoke.
	 *
	 * @param <T> the generic type
	 * @param obj the obj
	 * @param args the args
	 * @return the object
	 */
	@SuppressWarnings("unchecked")
	public <T> T invoke(Object obj, Object... args) {
		// Null is returned when the method is absent, when it returns null or void, and when the
		// call throws; errors are logged, not rethrown.
		T result = null;
		if (hasMethod) {
			try {
				result = (T) method.invoke(obj, args);
			} catch (Exception e) {
				Logger.logExceptionFormat("Method.M(%s).invoke(%s): ", e, new Object[]{method != null ? method.getName() : null, obj});
			}
		}
		return result;
	}

	/**
	 * Invoke throwing.
	 *
	 * @param <T> the generic type
	 * @param obj the obj
	 * @param args the args
	 * @return the object
	 * @throws IllegalAccessException the illegal access exception
	 * @throws InvocationTargetException the invocation target exception
	 */
	@SuppressWarnings("unchecked")
	public <T> T invokeThrowing(Object obj, Object... args) throws IllegalAccessException, InvocationTargetException {
		// Unlike invoke, access and target exceptions reach the caller; an absent method still
		// yields null.
		T result = null;
		if (method != null) {
			result = (T) method.invoke(obj, args);
		}
		return result;
	}
}
