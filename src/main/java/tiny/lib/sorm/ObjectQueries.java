package tiny.lib.sorm;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;

import tiny.lib.misc.utils.StringUtils;

/**
 * Utility class providing methods for querying/modifying table data
 * without creation of persistent objects
 * 
 */
public class ObjectQueries {
	
    /**
     * Deletes rows from database table
     * @param cls persistent object type
     * @param ds database session to use, pass <b>null</b> to use write-mode session
     * @param where WHERE clause for delete query
     * @param args arguments for WHERE clause
     *
     * @return
     */
    public static int count(Class<?> cls, DbSession ds, String where, String... args) {
        String table = PersistentDbObject.getTableName(cls);
        if (ds == null) {
            ds = DatabaseManager.getWriteSession();
        }
        return ds.delete(table, where, args);
    }

    /**
     * The names the app deletes with; count() does the work.
     */
    public static int delete(Class<?> cls, DbSession ds, String where, String... args) {
        return count(cls, ds, where, args);
    }

    public static int deleteWhere(Class<?> cls, DbSession ds, String where, String... args) {
        return count(cls, ds, where, args);
    }
    
	/**
	 * Gets table name for specified persistent class
	 * @param clazz 
	 * @return
	 */
	public static String getTableName(Class<? extends PersistentDbObject> clazz) {
	    return PersistentDbObject.getTableName(clazz);
	}
	
	/**
	 * Starts query-building
	 * 
	 * @param cls database table type
	 * @return
	 */
	public static <T extends PersistentDbObject>  ObjectQuery<T> query(Class<T> cls) {
		return new ObjectQuery<T>(cls);
	}
	
	/**
     * @param cls table type
     * @param ds session if operation should be performed in-transaction,
     *           <b>null</b> otherwise
     * @param offset index of the first item returned in selection 
     * @param limit number of items in selection 
     * @param order items order clause
     * @param where WHERE clause to use
     * @param args WHERE clause arguments
     * 
     * @return
     */
    public static <T extends PersistentDbObject> ArrayList<T> queryList(Class<T> cls,
            DbSession ds, int offset, int limit, String order, String where, String... args) {
        
        ArrayList<T> list = new ArrayList<T>();
        // No filter is applied. A negative limit reads every row from offset onward.
        queryIntoWhere(cls, ds, list, offset, limit, order, null, where, args);
        
        return list;
    }

    /**
     * The names the app selects with; queryList() does the work.
     */
    public static <T extends PersistentDbObject> ArrayList<T> select(Class<T> cls,
            DbSession ds, int offset, int limit, String order, String where, String... args) {
        return queryList(cls, ds, offset, limit, order, where, args);
    }

    public static <T extends PersistentDbObject> ArrayList<T> list(Class<T> cls,
            DbSession ds, int offset, int limit, String order, String where, String... args) {
        return queryList(cls, ds, offset, limit, order, where, args);
    }
    
    /**
     * Queries PersistentDbObject into array with compact notation
     * 
     * @param cls table type
     * @param ds session if operation should be performed in-transaction,
     *          <b>null</b> otherwise
     * @param list list to sore selection
     * @param offset index of the first item returned in selection 
     * @param limit number of items in selection 
     * @param order items order clause
     * @param f filter to apply on selection 
     * @param where array of WHERE clauses (they will be merged)
     * 
     * @return
     */
    public static <T extends PersistentDbObject> int queryInto(Class<T> cls, 
            DbSession ds, ArrayList<T> list, int offset, int limit,
            String order, ObjectFilter<T> f, ArrayList<WhereCondition> where) {
        
        // Each non-empty clause is wrapped in parentheses and joined with AND, so an OR stays
        // inside its own clause. Example: "a=?" and "b=? OR c=?" give "(a=?) AND (b=? OR c=?)".
        StringBuilder sb = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        if (where != null) {
            for (WhereCondition c : where) {
                String clause = c.getWhereClause();
                if (!StringUtils.isEmpty(clause)) {
                    if (sb.length() > 0) {
                        sb.append(" AND ");
                    }
    
                    sb.append("(").append(clause).append(")");
                    // Arguments are appended in the same order as their clauses so the
                    // placeholders line up. A condition with an empty clause contributes no
                    // arguments.
                    Collections.addAll(args, c.getWhereArgs());
                }
            }
        }
    
        // When no condition has a clause, both stay null and every row is selected.
        String clause = null;
        String[] clauseArgs = null;
        if (sb.length() > 0) {
            clause = sb.toString();
            clauseArgs = new String[args.size()];
            args.toArray(clauseArgs);
        }
        
        return queryIntoWhere(cls, ds, list, offset, limit, order, f, clause, clauseArgs);
    }
    
    /**
     * Queries PersistentDbObject into array, using where clause
     * 
     * @param cls table type
     * @param ds session if operation should be performed in-transaction,
     *          <b>null</b> otherwise
     * @param list list to sore selection
     * @param offset index of the first item returned in selection 
     * @param limit number of items in selection 
     * @param order items order clause
     * @param f filter to apply on selection 
     * @param where WHERE clause to use
     * @param args WHERE clause arguments
     */
    @SuppressWarnings("unchecked")
    public static <T extends PersistentDbObject> int queryIntoWhere(Class<T> cls, DbSession ds,
    		ArrayList<T> list, int offset, int limit,
            String order, ObjectFilter<T> f, String where, String... args) {

        String table = getTableName(cls);
        if (ds == null) {
            ds = DatabaseManager.getReadSession();
        }

        Cursor cursor = ds.query(table, null, where, args, order);
        
        int sz = cursor.getCount();
        // toRead only sizes the list. Example: 10 rows, offset 4 and limit 3 give 3. A negative
        // limit or an offset past the end makes it zero or negative, and then nothing is reserved.
        int toRead = sz - offset;
        if (toRead > limit) {
            toRead = limit;
        }
        
        if (toRead > 0) {
            list.ensureCapacity(toRead);
        }
        
        try {
            // An offset outside the result leaves list unchanged, and finally still closes the
            // cursor.
            if (cursor.moveToPosition(offset)) {
                ColumnMap columns = PersistentDbObject.getCursorInfo(cls, cursor);
                T obj;
                EntityMetadata metadata = DbEntity.infoFor(cls);
                do {	
                    obj = (T) metadata.newInstance();
                    obj.fillFromCursor(cursor, columns);
                    
                    // Rows the filter rejects still count against limit, so fewer than limit
                    // objects may be added.
                    if (f == null || f.accept(obj)) {
                        list.add(obj);
                    }
                    
                    // negative limit means no limit
                    if (limit > 0) {
                        // A limit of 0 is never decremented, so the loop ends after one row, just
                        // as with a limit of 1.
                        --limit;
                    }
                } while (limit != 0 && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // Returns the total row count of the query, not the number of objects added.
        return sz;
    }
    
    /**
     * Queries PersistentDbObject into array, using where clause
     * 
     * @param cls table type
     * @param ds session if operation should be performed in-transaction,
     *          <b>null</b> otherwise
     * @param list list to sore selection
     * @param offset index of the first item returned in selection 
     * @param limit number of items in selection 
     * @param order items order clause
     * @param f filter to apply on selection 
     * @param where WHERE clause to use
     * @param args WHERE clause arguments
     * 
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T extends PersistentDbObject> int queryIntoOrdered(Class<T> cls, DbSession ds,
            ArrayList<T> list, int offset, int limit, String group, ObjectFilter<T> f,
            String where, String having, String order, String... args) {

        String table = getTableName(cls);
        if (ds == null) {
            ds = DatabaseManager.getReadSession();
        }

        // Same offset, limit and filter rules as queryIntoWhere, with GROUP BY and HAVING passed
        // to the query.
        Cursor cursor = ds.query(table, null, where, args, group, having, order);
        
        int sz = cursor.getCount();
        int toRead = sz - offset;
        if (toRead > limit) {
            toRead = limit;
        }
        
        if (toRead > 0) {
            list.ensureCapacity(toRead);
        }
        
        try {
            if (cursor.moveToPosition(offset)) {
                ColumnMap columns = PersistentDbObject.getCursorInfo(cls, cursor);
                T obj;
                EntityMetadata metadata = DbEntity.infoFor(cls);
                do {	
                    obj = (T) metadata.newInstance();
                    obj.fillFromCursor(cursor, columns);
                    
                    if (f == null || f.accept(obj)) {
                        list.add(obj);
                    }
                    
                    // negative limit means no limit
                    if (limit > 0) {
                        --limit;
                    }
                } while (limit != 0 && cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // The total row count comes before offset, limit and filter are applied.
        return sz;
    }


    /**
     * Selects first entity from selection
     * @param cls table type
     * @param ds session
     * @param offset offset in result set for desired entity
     * @param order set order
     * @param f filter for entity
     * @param where where clause
     * @param args where arguments
     * @param <T> template parameter
     * @return desired entity or <b>null</b> if not found
     */
    @SuppressWarnings("unchecked")
    public static <T extends PersistentDbObject> T queryFirst(Class<T> cls,
            DbSession ds, int offset, String order, ObjectFilter<T> f,
            String where, String... args) {
        PersistentDbObject obj = null;
        String table = getTableName(cls);
        if (ds == null) {
            ds = DatabaseManager.getReadSession();
        }

        Cursor cursor = ds.query(table, null, where, args, order);

        try {
            // An offset outside the result returns null.
            if (cursor.moveToPosition(offset)) {
                ColumnMap columns = PersistentDbObject.getCursorInfo(cls, cursor);
                obj = (PersistentDbObject) DbEntity.infoFor(cls).newInstance();
                obj.fillFromCursor(cursor, columns);
                // A rejected row returns null rather than moving on to the next row.
                if (f != null && !f.accept((T)obj)) {
                    obj = null;
                }
            }
        } finally {
            cursor.close();
        }

        return (T) obj;
    }
}
