package tiny.lib.sorm;

/**
 * Database condition used to build WHERE clauses of queries
 * 
 * 
 */
public interface WhereCondition {
    
    /**
     * Gets WHERE clause of the condition
     * 
     * @return
     */
    public String getWhereClause();

    /**
     * Gets WHERE arguments of the condition
     * @return
     */
    public String[] getWhereArgs();
}
