/*
 * Returns the second argument's plain value if the first is truthy by Operators.isTruthy,
 * otherwise the third, or null when that item is absent.
 */
package tiny.lib.wmsg.script;

final class IfFunction extends BuiltinFunction {
	IfFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		Object arg1 = args.getAt(0);

		if(Operators.isTruthy(arg1)) {
			return args.getAt(1);
		}

		return args.getAt(2);
	}
}
