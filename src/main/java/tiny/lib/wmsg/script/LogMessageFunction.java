/*
 * Writes the positional arguments through Logger.message. The first item's string form is the
 * format, and every later item's value fills it. With no positional items nothing is written, and
 * the result is null.
 */
package tiny.lib.wmsg.script;

import java.util.Iterator;

import tiny.lib.log.Logger;

final class LogMessageFunction extends BuiltinFunction {
	LogMessageFunction(String... aliases) {
		super(aliases);
	}

	@Override
	public Object call(ScriptScope scope, JsonTable args) {
		return run(scope, args);
	}

	public Void run(ScriptScope scope, JsonTable args) {
		Iterator<Value> iterator = args.getArray().iterator();
		if (iterator.hasNext()) {
			String format = iterator.next().get().toString();
			if (iterator.hasNext()) {
				Object[] objects = new Object[args.getArray().size() - 1];

				for (int i = 0; i < objects.length; i++) {
					objects[i] = iterator.next().get();
				}
				Logger.message(format, objects);
			} else {
				Logger.message(format);
			}
		}
		return null;
	}
}
