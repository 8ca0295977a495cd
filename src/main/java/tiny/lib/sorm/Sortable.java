package tiny.lib.sorm;

/**
 * Interface used in {@link OrderedCache} for sorting objects
 * with long user defined numbers
 * 
 * 
 */
public interface Sortable {
    
    /**
     * Sets order value for this object
     * 
     * @param value
     * 
     */
    long setOrder(long value);
    
    /** 
     * Gets order value of this object
     * 
     * @return
     */
    long getOrder();
}
