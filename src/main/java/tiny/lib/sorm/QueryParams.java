/*
 * Plain holder of query clauses; offset starts at 0, limit at -1.
 */
package tiny.lib.sorm;

public class QueryParams
{
	public String where;
	public String orderBy;
	public String[] selectColumns;
	public String[] args;
	public String having;
	public String groupBy;

	int offset = 0;
	int limit = -1;
}
