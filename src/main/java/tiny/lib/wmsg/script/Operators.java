/*
 * Holds one shared instance of each built-in script function, together with the truthiness and
 * ordering rules those functions rely on. isTruthy treats null, false and numbers whose int value
 * is zero as false, and any other object as true. allTruthy applies that test to every list
 * element. compareValues gives the comparison functions a sign: negative, zero or positive.
 */
package tiny.lib.wmsg.script;

import java.util.List;

public class Operators {

	public static final BuiltinFunction ifFunction = new IfFunction();
	public static final BuiltinFunction andFunction = new AllFunction();
	public static final BuiltinFunction orFunction = new AnyFunction();
	public static final BuiltinFunction notFunction = new NoneFunction();
	// a message's requirements hold when all of them are truthy
	public static final BuiltinFunction reqFunction = andFunction;
	public static final BuiltinFunction addFunction = new AddFunction();
	public static final BuiltinFunction subtractFunction = new SubtractFunction();
	public static final BuiltinFunction equalsFunction = new EqualsFunction();
	public static final BuiltinFunction greaterFunction = new GreaterFunction();
	public static final BuiltinFunction lessFunction = new LessFunction();
	public static final BuiltinFunction lessEqualFunction = new LessEqualFunction();
	public static final BuiltinFunction greaterEqualFunction = new GreaterEqualFunction();
	public static final BuiltinFunction notEqualFunction = new NotEqualFunction();
	public static final BuiltinFunction logMessageFunction = new LogMessageFunction();
	public static final BuiltinFunction logWarningFunction = new LogWarningFunction();
	public static final BuiltinFunction logInfoFunction = new LogInfoFunction();
	public static final BuiltinFunction assignFunction = new AssignItemFunction();
	public static final BuiltinFunction letFunction = new AssignFunction();
	public static final BuiltinFunction exitFunction = new ThrowFunction();
	public static final BuiltinFunction mapFunction = new ReturnFunction();

	public static boolean isTruthy(Object value) {
		if (value != null) {
			if (value instanceof Boolean) {
				return ((Boolean)value) != false;
			} else if (value instanceof Number) {
				// intValue truncates, so 0.5 counts as false, as does a long such as 4294967296
				// whose low 32 bits are zero.
				return ((Number)value).intValue() != 0;
			}
		}

		return value != null;
	}

	public static boolean allTruthy(List arguments) {
		if(arguments != null) {
			for(int i = 0, length = arguments.size(); i < length; ++i) {
				if (!isTruthy(arguments.get(i))) {
					return false;
				}
			}
		}

		// A null list is not truthy, while an empty list is, because the loop never runs.
		return arguments != null;
	}

	// Null values sort after non-null ones.
	public static int compareValues(Object a, Object b) {
		if (a == null) return b == null ? 0 : 1;
		if (b == null) return -1;

		if (a instanceof Comparable<?> && b instanceof Comparable<?>) {
			if (a instanceof Number && b instanceof Number) {
				// Mixed number types compare by double value, so Integer 2 and Double 2.0 give 0
				// instead of a ClassCastException from Integer.compareTo.
				return Double.valueOf(((Number)a).doubleValue()).compareTo(((Number)b).doubleValue());
			}

			// Other comparables use a's own compareTo, so a String compared with a Number throws
			// ClassCastException.
			return ((Comparable<Object>)a).compareTo(b);
		}

		// Non-comparable values are only checked for equality
		return a.equals(b) ? 0 : 1;
	}
}
