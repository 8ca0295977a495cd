package tiny.lib.sorm;

import java.util.List;

/**
 * Interface class to provide runtime type information
 * about database tables created from persistent database classes
 * 
 */
public interface TableMeta {
    /**
     * Gets table name
     * 
     * @return
     */
    public String getTableName();
    
    /**
     * @return <b>true</b> if whole table can be cached
     */
    public boolean isCached();

    /**
     * Referenced types are SchemaManager classes, while referencing types are PersistentDbObject
     * classes.
     */
    public List<Class<? extends SchemaManager>> getReferencedTypes();

    public List<Class<? extends PersistentDbObject>> getReferencingTypes();
    
    boolean isReadOnly();
    
    boolean isSynced();
}
