package tiny.lib.sorm;

import android.util.SparseArray;

import tiny.lib.log.Logger;
import tiny.lib.misc.utils.ReadOnlyList;
import tiny.lib.misc.utils.SparseArrayList;

/**
 * Simple in-memory cache for small-sized lists of database records
 * and/or single records.
 * 
 * 
 * @param <E>
 */
public abstract class ObjectCache<E> {
	/**
	 * Set once load has filled byId. It is guarded by lock and is not reset in this class.
	 */
	boolean loaded = false;
	
	/** Records indexed by database identifier */ 
	protected SparseArray<E> byId;
	
	{
	    byId = new SparseArray<E>();
	}
	
	/**
	 * Synchronization object
	 */
	private final Object lock = new Object();
	
	/** 
     * Fetches entity using write-mode session
     * 
     * @return
     */
    public E get() {
		// Uses the write session and returns whatever the subclass's fetchAll returns.
		return fetchAll(DatabaseManager.getWriteSession());
	}

    /** 
     * Gets all entities in no particular order
     * 
     * @return
     */
    public ReadOnlyList<E> getAll() {
		return listAll(null);
	}
	
	/**
	 * Gets all entities in no particular order
	 * 
	 * @param ds database session to use
	 * @return
	 */
	public ReadOnlyList<E> listAll(DbSession ds) {
	    // The lock makes load run only once when several threads call this before it has loaded.
	    // byId is read after the lock is released.
	    synchronized (lock) {
	        if (!loaded) {
	            // A null session falls back to the read session.
	            load(ds == null ? DatabaseManager.getReadSession() : ds); 
	            loaded = true;
	        }
	    }
	    
	    return new SparseArrayList<E>(byId);
	}

	/**
	 * Retrieves entity by ID
	 *
	 * @param id
	 * @return {@link PersistentDbObject} with specified ID or <b>null</b> if
	 *         no such object exists
	 */
	public E getById(int id) {
		return fetchById(null, id);
	}
	
	/**
	 * Deletes specified entity
	 * 
	 * @param o object to delete
	 * @return <b>true</b> on success
	 */
	public boolean remove(E o) {
	    return remove(DatabaseManager.getWriteSession(), o);
	}
	
	/**
	 * Deletes specified entity
	 * 
	 * @param ds database session to use
	 * @param o object to delete
	 * @return
	 */
	public boolean remove(DbSession ds, E o) {
        boolean rc = false;
        if (o != null) {
            // SparseArray.indexOfValue compares with ==, so only the cached instance itself
            // matches, not an equal copy.
            int idx = byId.indexOfValue(o);
            if (idx >= 0 && delete(ds, idx)) {
                rc = true;
            }
        }
        return rc;
    }

    /**
     * Deletes entity with specified id
     * 
     * @param ds database session to use
     * @param id entity to delete
     * 
     * @return
     */
    public boolean removeById(DbSession ds, int id) {
        // A miss gives fetchById a chance to bring the entity into byId. delete then receives the
        // array index, not the id.
        int idx = byId.indexOfKey(id);
        if (idx < 0) {
            fetchById(ds, id);
            idx = byId.indexOfKey(id);
        }
        
        return idx >= 0 && delete(ds, idx);
    }

	/**
	 * Writes specified object to cache
	 * @param id 
	 * @param o object to cache
	 * @return cached object 
	 */
	protected E put(int id, E o) {
		// Ids below 1 are only logged, and the entry is still stored under that key.
		if (id < 1) {
			Logger.error("Can't put item with invalid id=%d item=%s", id, o);
		}
		byId.put(id, o);		
		return o;
	}
	
	/**
	 * index is a position in byId, as returned by indexOfKey or indexOfValue, not a database id.
	 */
	abstract public boolean delete(DbSession ds, int index);    
	abstract public E fetchById(DbSession ds, int id);
	abstract public E fetchAll(DbSession ds);
	abstract protected void load(DbSession ds);
}
