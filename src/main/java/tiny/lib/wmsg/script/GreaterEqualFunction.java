package tiny.lib.wmsg.script;

/**
 * Returns whether the first argument compares greater than or equal to the second.
 */
final class GreaterEqualFunction extends BuiltinFunction {
	GreaterEqualFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		// Null sorts last, so null >= x is true, and two nulls are equal.
		int compare = Operators.compareValues(args.getAt(0), args.getAt(1));
		return compare >= 0;
	}
}
