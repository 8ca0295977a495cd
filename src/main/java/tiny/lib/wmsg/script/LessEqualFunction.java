package tiny.lib.wmsg.script;

/**
 * Returns whether the first argument compares less than or equal to the second.
 */
final class LessEqualFunction extends BuiltinFunction {
	LessEqualFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		// Null sorts last, so null <= x is false and x <= null is true.
		int compare = Operators.compareValues(args.getAt(0), args.getAt(1));
		return compare <= 0;
	}
}
