/*
 * Pairs an Operator with an optional column and value; the one-argument constructor leaves both
 * null.
 */
package tiny.lib.sorm;

class Condition
{
	final Operator operator;
	String column;
	String value;

	public Condition(Operator operator, String column, String value)
	{
		this.operator = operator;
		this.column = column;
		this.value = value;
	}

	public Condition(Operator operator)
	{
		this.operator = operator;
	}
}
