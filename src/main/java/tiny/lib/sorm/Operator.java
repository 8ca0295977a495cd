/*
 * Kinds of clause a Condition carries, from comparisons to ordering.
 */
package tiny.lib.sorm;

enum Operator
{
	EQUALS,
	NOT_EQUALS,

	GREATER,
	SMALLER,

	LIKE,

	AND,
	OR,
	NOT,

	GROUP_START,
	GROUP_END,

	ORDER,
	SELECT,
	DESC,

	HAVING,

	GROUP,
}
