/*
 * Sets the first argument's Value to the second argument's plain value and returns that same
 * Value.
 */
package tiny.lib.wmsg.script;

final class AssignItemFunction extends BuiltinFunction {
	AssignItemFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		Value v = args.getItem(0);

		v.set(args.getAt(1));

		return v;
	}
}
