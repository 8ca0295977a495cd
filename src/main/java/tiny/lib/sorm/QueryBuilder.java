/*
 * Accumulates a flat list of Condition entries (comparisons, AND/OR/NOT joins, group brackets and
 * ORDER/DESC marks) and compiles it into QueryParams. The compiled result holds a where clause
 * with ? placeholders, its bind arguments, order-by, group-by, limit and offset. The join and
 * group methods patch the list as they go so that operators do not stack. build first prunes
 * dangling operators and unmatched group starts from the end of the list. It caches its result in
 * compiled and clears the conditions afterwards; reset clears the conditions and the cache but
 * leaves columns and groups.
 */
package tiny.lib.sorm;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import tiny.lib.misc.collections.lists.ClassStack;

public class QueryBuilder
{
	final List<Condition> conditions = new ClassStack<Condition>();
	
	final List<Condition> columns = new ClassStack<Condition>();
	
	final List<Condition> groups = new ClassStack<Condition>();
	
	/**
	 * Counts groups opened by openGroup and not yet closed; closeGroup appends GROUP_END only
	 * while this is positive.
	 */
	private int groupDepth = 0;
	
	private int limit;
	private int offset;
	private boolean distinct = false;
	
	/**
	 * Holds the last build result, which later builds return unchanged until reset clears it.
	 */
	QueryParams compiled = null;
	
	String escape(String s) {
		// Doubles each single quote, so O'Neil becomes O''Neil; null stays null.
		return (s == null) ? null : s.replace("'", "''");
	}
	
	/**
	 * Turns a value into text: numbers use their toString form, Boolean becomes 1 or 0, null
	 * becomes the quoted text 'null', and any exception leaves the empty string.
	 */
	String toSqlLiteral(Object value) {
		String v = "";
		
		try {
			v = (value == null)
				? "'null'"
				: value.getClass().equals(Integer.class)
				? Integer.toString(((Integer) value).intValue())
				: value.getClass().equals(Short.class)
				? Short.toString(((Short) value).shortValue())
				: value.getClass().equals(Long.class)
				? Long.toString(((Long) value).longValue())
				: value.getClass().equals(Float.class)
				? Float.toString(((Float) value).floatValue())
				: value.getClass().equals(Double.class)
				? Double.toString(((Double) value).doubleValue())
				: value.getClass().equals(Boolean.class)
				? Integer.toString(((Boolean) value).booleanValue() ? 1 : 0)
				: value.toString();
				
		} catch (Exception ex) { }
		
		return v;
	}
	
	public QueryBuilder whereEquals(String columnName, Object value) {
		String obj = toSqlLiteral(value);
		
		// This can only trigger if the value's own toString returned null.
		if (obj == null) {
			throw new NullPointerException();
		}
		
		// bound as a parameter by build(), so the value is not quoted or escaped
		conditions.add(new Condition(Operator.EQUALS, columnName, obj));
		
		return this;
	}
	
	public QueryBuilder whereNotEquals(String columnName, Object value) {
		String obj = toSqlLiteral(value);
		
		if (obj == null) {
			throw new NullPointerException();
		}
		
		conditions.add(new Condition(Operator.NOT_EQUALS, columnName, obj));
		
		return this;
	}
	
	protected Condition lastCondition() {
		// Returns null for an empty list, so callers can test the last entry without checking the
		// size.
		return (conditions.size() > 0) ? conditions.get(conditions.size() - 1) : null;
	}
	
	protected void replaceLast(Condition cond) {
		if (conditions.size() > 0) {
			conditions.set(conditions.size() - 1, cond);
		}
	}
	
	public QueryBuilder or() {
		// If the last entry is already AND or OR, it is replaced, so or() right after and() leaves
		// a single OR; nothing is added to an empty list or right after a group start.
		if ((lastCondition() != null) && (lastCondition().operator.equals(Operator.AND)
											|| lastCondition().operator.equals(Operator.OR))) {
			conditions.set(conditions.size() - 1, new Condition(Operator.OR));
			
		} else if ((lastCondition() != null)
					&& (!lastCondition().operator.equals(Operator.GROUP_START))) {
			conditions.add(new Condition(Operator.OR));
		}
		
		return this;
	}
	
	/**
	 * Same rules as or(), joining with AND.
	 */
	public QueryBuilder and() {
		if ((lastCondition() != null) && (lastCondition().operator.equals(Operator.AND)
											|| lastCondition().operator.equals(Operator.OR))) {
			conditions.set(conditions.size() - 1, new Condition(Operator.AND));
			
		} else if ((lastCondition() != null)
					&& (!lastCondition().operator.equals(Operator.GROUP_START))) {
			conditions.add(new Condition(Operator.AND));
		}
		
		return this;
	}
	
	public QueryBuilder openGroup() {
		this.groupDepth += 1;
		conditions.add(new Condition(Operator.GROUP_START));
		return this;
	}
	
	public QueryBuilder closeGroup() {
		// Trailing joins are dropped first, so closing right after and() or or() leaves no
		// operator before the bracket.
		removeTrailingOperators();
		
		// An empty group is removed entirely instead of producing ().
		if ((lastCondition() != null) && lastCondition().operator.equals(Operator.GROUP_START)) {
			conditions.remove(conditions.size() - 1);
			groupDepth -= 1;
			
		} else if ((lastCondition() != null) && (lastCondition().operator.equals(Operator.AND)
													|| lastCondition().operator.equals(Operator.OR)
													|| lastCondition().operator.equals(Operator.NOT))) {
			replaceLast(new Condition(Operator.GROUP_END));
			
		} else if (groupDepth > 0) {
			conditions.add(new Condition(Operator.GROUP_END));
			groupDepth -= 1;
		}
		
		return this;
	}
	
	protected void removeTrailingOperators() {
		Stack<Condition> buf = new Stack<Condition>();
		
		// Walks back from the end, collecting NOT, OR and AND entries until it reaches the first
		// entry of another kind.
		for (int i = conditions.size() - 1; i >= 0; i--) {
			Condition current = conditions.get(i);
			
			if ((current.operator.equals(Operator.NOT)) || (current.operator.equals(Operator.OR))
				|| (current.operator.equals(Operator.AND))) {
				buf.push(current);
				
			} else {
				break;
			}
		}
		
		while (!buf.isEmpty()) {
			conditions.remove(buf.pop());
		}
	}
	
	public void reset() {
		// Columns, groups, limit, offset and distinct are left untouched.
		conditions.clear();
		groupDepth = 0;
		compiled = null;
	}
	
	public QueryParams build() {
		// Pruning runs before the cache check, so it changes the conditions even when the cached
		// result is returned.
		pruneOperators();
		
		if (compiled != null) {
			return this.compiled;
		}
		
		compiled = new QueryParams();
		
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();
		StringBuilder sb4 = new StringBuilder();
		
		// True until an ORDER entry has been seen
		boolean beforeOrder = true;
		// isFirst suppresses the leading space, and also a leading AND or OR.
		boolean isFirst = true;
		
		removeTrailingOperators();
		
		// Copies each column entry's name into selectColumns in list order.
		if (columns.size() > 0) {
			compiled.selectColumns = new String[columns.size()];
			int i = 0;
			
			for (Condition condition : columns) {
				compiled.selectColumns[i] = condition.column;
				sb4.append(condition.column).append(",");
				i++;
			}
		}
		
		if (groups.size() > 0) {
			for (Condition condition : groups) {
				// Group columns are joined with commas, and the trailing comma is trimmed once the
				// loop ends.
				sb3.append(condition.column).append(",");
			}
		}
		
		ArrayList<String> bindArgs = new ArrayList<String>();
		
		for (Condition condition2 : conditions) {
			if (!isFirst) {
				sb.append(" ");
			}
			
			// After the first ORDER entry, every later entry adds a space to the order text, which
			// DESC handling and the final trim absorb.
			if (!beforeOrder) {
				sb2.append(" ");
			}
			
			switch (condition2.operator) {
			case EQUALS:
				// Each comparison writes a ? and adds its value to bindArgs in the same order, so
				// whereEquals("a", 5).and().whereNotEquals("b", "x") compiles to "a = ? AND b <>
				// ?" with args ["5", "x"].
				sb.append(condition2.column).append(" = ").append("?");
				bindArgs.add(condition2.value);
				break;
				
			case NOT_EQUALS:
				sb.append(condition2.column).append(" <> ").append("?");
				bindArgs.add(condition2.value);
				break;
				
			case GREATER:
				sb.append(condition2.column).append(" > ").append("?");
				bindArgs.add(condition2.value);
				break;
				
			case SMALLER:
				sb.append(condition2.column).append(" < ").append("?");
				bindArgs.add(condition2.value);
				break;
				
			case LIKE:
				sb.append(condition2.column).append(" LIKE ").append("?");
				bindArgs.add(condition2.value);
				break;
				
			case AND:
				// A join at the very start is dropped unless an ORDER entry has already been seen.
				if (!isFirst || !beforeOrder) {
					sb.append("AND");
				}
				
				break;
				
			case OR:
				if (!isFirst || !beforeOrder) {
					sb.append("OR");
				}
				
				break;
				
			case NOT:
				sb.append("NOT");
				break;
				
			case GROUP_START:
				sb.append("(");
				break;
				
			case GROUP_END:
				sb.append(")");
				break;
				
			case ORDER:
				sb2.append(condition2.column).append(",");
				beforeOrder = false;
				break;
				
			case DESC:
				if (!beforeOrder) {
					// DESC rewrites the order text so far: "name, " is trimmed to "name," and then
					// to "name", and becomes "name DESC,"; a DESC before any ORDER entry is
					// ignored.
					String order = trimTrailingComma(sb2.toString().trim());
					sb2.setLength(0);
					sb2.append(order).append(" DESC,");
				}
				
				break;
				
			default:
				// An unhandled operator resets the builder, dropping the conditions and the cache,
				// before throwing.
				reset();
				throw new RuntimeException("Error compiling SQL statement.");
			}
			
			isFirst = false;
		}
		
		// trim removes the space left by a dropped leading join or by entries that write nothing.
		compiled.where = sb.toString().trim();
		
		compiled.args = bindArgs.toArray(new String[bindArgs.size()]);
		compiled.orderBy = trimTrailingComma(sb2.toString().trim());
		compiled.groupBy = trimTrailingComma(sb3.toString().trim());
		compiled.limit = this.limit;
		compiled.offset = this.offset;
		
		// The conditions are cleared here while compiled keeps the result, so a later build
		// returns the cache until reset.
		conditions.clear();
		groupDepth = 0;
		return compiled;
	}
	
	/**
	 * Scans from the end of the list. While firstValidPassed is still true, AND, OR, NOT and
	 * GROUP_START entries are removed; any other entry sets it to false. Separately, a GROUP_START
	 * with no GROUP_END after it in the list is removed, so [GROUP_START, a = ?] becomes [a = ?].
	 */
	private void pruneOperators() {
		ArrayList<Condition> buf = new ArrayList<Condition>();
		buf.addAll(conditions);
		
		boolean firstValidPassed = true;
		int groupCount = 0;
		
		for (int i = buf.size() - 1; i >= 0; i--) {
			Condition condition = buf.get(i);
			
			if (firstValidPassed) {
				switch (condition.operator) {
				case AND:
				case OR:
				case NOT:
				case GROUP_START:
					conditions.remove(condition);
					break;
					
				default:
					firstValidPassed = false;
				}
			}
			
			if (condition.operator == Operator.GROUP_END) {
				groupCount++;
			}
			
			if ((condition.operator == Operator.GROUP_START) && (groupCount == 0)) {
				conditions.remove(condition);
			}
		}
	}
	
	/**
	 * Drops one trailing comma; null passes through.
	 */
	private String trimTrailingComma(String str) {
		String newStr;
		
		if (str == null) {
			newStr = null;
			
		} else if (str.endsWith(",")) {
			newStr = str.substring(0, str.length() - 1);
			
		} else {
			newStr = str;
		}
		
		return newStr;
	}
	
}
