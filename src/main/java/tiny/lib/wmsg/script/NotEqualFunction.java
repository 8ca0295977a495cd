package tiny.lib.wmsg.script;

/**
 * Returns whether the two arguments do not compare as equal.
 */
final class NotEqualFunction extends BuiltinFunction {
	NotEqualFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		// Numbers compare by double value, so 1 and 1.0 are not unequal here.
		int compare = Operators.compareValues(args.getAt(0), args.getAt(1));
		return compare != 0;
	}
}
