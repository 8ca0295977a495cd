/*
 * Builds a query over one entity type by setting fields and calling where, then runs it in one of
 * three ways. openCursor returns a raw cursor, toList reads rows eagerly into a list, and iterate
 * wraps the cursor in a lazy QueryList. first returns the row at offset.
 */
package tiny.lib.sorm;

import android.database.Cursor;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.collect.VisitableArrayList;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.sorm.cursor.CloseableList;

/**
 * Query objects of specified type, using WHERE/ORDER/GROUP BY clauses 
 * 
 * 
 * @param <T> persistent object type
 */
public class ObjectQuery<T extends PersistentDbObject> {

    int offset;
    int limit;

    String[] columns;
    String selection;
    String[] selectionArgs;
    String groupBy;
    String orderBy;

    Class<T>type;
    DbSession session;

    {
        offset = 0;
        // Defaults: start at the first row, and -1 means no row limit.
        limit = -1;
    }

    ObjectQuery(Class<T>type) {
        this.type=type;
    }

    public  Cursor openCursor() {
        Cursor ret=null;
        try {
            String table = PersistentDbObject.getTableName(type);
            // The read session is stored in the query, so later calls reuse it.
            if(session==null)
                session=DatabaseManager.getReadSession();
            ret = session.query(table,columns,selection,selectionArgs,groupBy,null,orderBy);
        }catch (Exception ex){
            Logger.logException("POHelper", ex);
        }
        return ret;
    }

    public VisitableList<T> toList() {
        if(session==null)
            session=DatabaseManager.getReadSession();
        VisitableArrayList<T> list=new VisitableArrayList<T>();
        // No filter and no HAVING clause; the group, order, offset and limit set here are passed
        // through.
        ObjectQueries.queryIntoOrdered(type, session, list, offset, limit, groupBy, null,selection,null, orderBy,selectionArgs);
        return list;
    }

    public CloseableList<T> iterate() {
        return new QueryList(this, this.openCursor(),offset, limit);
    }

    public T first(){
        // Uses offset but ignores limit and groupBy; a null session becomes a read session inside
        // queryFirst.
        return ObjectQueries.queryFirst(type, session, offset, orderBy, null, selection, selectionArgs);
    }

    public ObjectQuery<T> where(String whereClause, Object ... args){
        selection=whereClause;
        // If any argument is null, all arguments are dropped and the clause runs without bound
        // arguments.
        Object[] selArgs = nullIfAnyNull(args);
        if (selArgs == null||selArgs.length<=0) {
            selectionArgs = null;
        } else {
            selectionArgs = new String[selArgs.length];
            int i=0;
            for (Object selArg : selArgs) {
                // Each argument becomes its string form, e.g. the integer 5 becomes "5".
                selectionArgs[i]= String.format("%s",selArgs[i]);
                i++;
            }
        }
        return this;
    }

    private Object[] nullIfAnyNull(Object[] ar){
        Object[] ret=ar;
        if(ar==null||ar.length<=0)
            return ret;

        final int len=ar.length;
        for(int i=0;i<len;i++){
            if(ar[i]==null){
                ret=null;
                break;
            }
        }

        return ret;
    }
}
