/*
 * Holds a script call's arguments as named Values in insertion order, with any extra positional
 * items gathered into a ValueList under the key "@". The fill methods parse raw JSON arrays, JSON
 * objects or Java values through the context's parser and assign them to the given keys. The
 * accessors then read named entries or positional items, unwrapping each Value with get() and
 * falling back to a default or null when nothing is there.
 */
package tiny.lib.wmsg.script;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class JsonTable {
	/**
	 * Shared empty list that getArray returns when there is no "@" entry, so callers can iterate
	 * without a null check.
	 */
	private static final Object EMPTY = new ValueList();
	private Map<String, Value> values = new LinkedHashMap<>();
	ScriptContext context;

	public JsonTable(ScriptContext context) {
		this.context = context;
	}

	public Value getEntry(String key) {
		return values.get(key);
	}

	public Map<String, Value> getEntries() {
		return values;
	}

	public <T> T getOrDefault(String key, T defaultValue) {
		Value value = getEntry(key);
		return value != null ? value.get() : defaultValue;
	}

	public ValueList getArray() {
		Value value = getEntry("@");
		return value != null ? (ValueList) value : (ValueList) EMPTY;
	}

	public Value getItem(int index) {
		ValueList array = getArray();
		// An index at or past the end yields null rather than an exception.
		return array.size() > index ? array.get(index) : null;
	}

	public <T> T getItemOrDefault(int index, T defaultValue) {
		Value value = getItem(index);
		return value != null ? value.get() : defaultValue;
	}

	public <T> T getAt(int index) {
		return (T)getItemOrDefault(index, null);
	}

	protected void fillFromArray(String[] keys, JSONArray array) {
		for (int col = 0; col < keys.length; ++col) {
			// opt returns null for a column past the array end, so every key still gets an entry
			// when the array is short.
			Value value = context.getParser().parse(context, array.opt(col));
			values.put(keys[col], value);
		}

		// Extra items start at values.size(); with an empty table and keys [a, b], a 4-item array
		// puts items 2 and 3 under "@".
		if (array.length() > values.size()) {
			ValueList value = new ValueList();

			for (int col = values.size(), length = array.length(); col < length; ++col) {
				value.add(context.getParser().parse(context, array.opt(col)));
			}

			values.put("@", value);
		}
	}

	protected void fillFromObject(String[] keys, JSONObject object) {
		if (!values.isEmpty())
			values.clear();

		// With no keys, every object property becomes a named entry and no "@" list is made.
		if (keys == null || keys.length == 0) {
			Iterator<String> iterator = object.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Value value = context.getParser().parse(context, object.opt(key));
				values.put(key, value);
			}
		}
		else {
			int present = 0;
			for (String key : keys) {
				// present counts keys that exist in the object and are not repeats, so a key
				// listed twice is counted once.
				if (object.has(key) && !values.containsKey(key))
					++present;
				Value value = context.getParser().parse(context, object.opt(key));
				values.put(key, value);
			}

			// Properties not named in keys go into "@"; for an object {a, b, c} with keys [a],
			// present is 1 and "@" gets b and c.
			if (object.length() > present) {
				ValueList value = new ValueList();

				Iterator<String> iterator = object.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					if (values.containsKey(key))
						continue;

					value.add(context.getParser().parse(context, object.opt(key)));
				}

				values.put("@", value);
			}
		}
	}

	public <T> T get(String key) {
		return (T)getOrDefault(key, null);
	}

	/**
	 * Same layout as fillFromArray, but values must hold at least keys.length elements or indexing
	 * throws.
	 */
	public void fillFromValues(String[] keys, Object[] values) {
		for (int col = 0; col < keys.length; ++col) {
			Value value = context.getParser().parse(context, values[col]);
			this.values.put(keys[col], value);
		}

		if (values.length > this.values.size()) {
			ValueList value = new ValueList();

			for (int col = this.values.size(), length = values.length; col < length; ++col) {
				value.add(context.getParser().parse(context, values[col]));
			}

			this.values.put("@", value);
		}
	}
}
