package tiny.lib.sorm;

/**
 * Interface used to filter persistent objects while querying them
 * from database
 * 
 *
 * @param <T> persistent object type
 */
public interface ObjectFilter<T extends PersistentDbObject> {
    /**
     * Checks if specified object is acceptable
     * 
     * @param object to check
     * @return <b>true</b> if object is accepted based on custom criteria
     */
    public boolean accept(T object);
}
