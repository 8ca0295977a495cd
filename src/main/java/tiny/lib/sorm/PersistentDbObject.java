package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;
import tiny.lib.sorm.cursor.ResultRegistrar;
import tiny.lib.sorm.cursor.Listener;
import tiny.lib.sorm.error.SormException;

public class PersistentDbObject extends DbEntity
{
	private static boolean mNotifyDisabled;
	
	/**
	 * Keyed by the exact runtime class, because the notify methods look up getClass(), so a
	 * subclass needs its own registrar entry.
	 */
	private static Map<Class<?>, ResultRegistrar<Object>> OBSERVERS =
	Collections.synchronizedMap(new HashMap<Class<?>, ResultRegistrar<Object>>());
	
	/**
	 * Weak keys let a cursor's column map be dropped once the cursor is collected. The first class
	 * that reads a cursor decides the cached map for that cursor.
	 */
	private static WeakHashMap<Cursor, ColumnMap> cursorsMap =
	new WeakHashMap<Cursor, ColumnMap>();
	
	private static HashMap<Class<?>, String> tableNames =
	new HashMap<Class<?>, String>();
	
	/**
	 * Each instance has its own notifiers, so a registrar receives listeners bound to this object.
	 */
	private Listener<Object> UPDATE_NOTIFIER = new UpdateNotifier(this);
	
	private Listener<Object> DELETE_NOTIFIER = new DeleteNotifier(this);
	
	private Listener<Object> INSERT_NOTIFIER = new InsertNotifier(this);
	
	public static final String ID = "_id";
	
	
	/**
	 * Variable to indicate an un-registered PersistentDbObject
	 */
	public static final int ID_NONE = 0;
	
	/**
	 * A negative id marks an object that has never been inserted; saveInto() inserts it and stores
	 * the database-assigned id.
	 */
	@ColumnDef(primaryKey = true)
	public int _id = -1;
	
	/**
	 * Notify of updated object
	 */
	
	public void notifyUpdate() {
		// When notifications are disabled, nothing is registered with any observer.
		if (mNotifyDisabled) return;
		ResultRegistrar<Object> obs = OBSERVERS.get(getClass());
		
		if (obs != null) {
			obs.register(UPDATE_NOTIFIER);
		}
	}
	
	/**
	 * Notify of inserted object
	 */
	public void notifyInsert() {
		if (mNotifyDisabled) return;
		ResultRegistrar<Object> obs = OBSERVERS.get(getClass());
		
		if (obs != null) {
			obs.register(INSERT_NOTIFIER);
		}
	}
	
	/**
	 * Notify of deleted object
	 */
	public void notifyDelete() {
		if (mNotifyDisabled) return;
		ResultRegistrar<Object> obs = OBSERVERS.get(getClass());
		
		if (obs != null) {
			obs.register(DELETE_NOTIFIER);
		}
	}
	
	/**
	 * Synchronized because WeakHashMap is not thread-safe and the cache is shared by all entity
	 * classes.
	 */
	protected static synchronized ColumnMap getCursorInfo(Class<?> cl,
														  Cursor c) {
		ColumnMap ci = cursorsMap.get(c);
		
		if (ci == null) {
			ci = new ColumnMap(infoFor(cl), c);
			cursorsMap.put(c, ci);
		}
		
		return ci;
	}
	
	/**
	 * The name is cached per class after the first lookup. A missing or empty TableName annotation
	 * throws here and nothing is cached.
	 */
	public static synchronized String getTableName(Class<?> cl) {
		String tableName = tableNames.get(cl);
		
		if (tableName == null) {
			
			TableName annotation = cl.getAnnotation(TableName.class);
			
			if (annotation != null) {
				tableName = StringUtils.isEmpty(annotation.name()) ? annotation.value() : annotation.name();
			}
			
			if (StringUtils.isEmpty(tableName)) {
				throw new RuntimeException(cl.getName()
										   + " does not define TableName annotation");
			}
			
			tableNames.put(cl, tableName);
		}
		
		return tableName;
	}
	
	protected ColumnMap getCursorInfo(Cursor c) {
		return getCursorInfo(getClass(), c);
	}
	
	public DbEntity bindCursor(Cursor c) {
		return fillFromCursor(c, getCursorInfo(c));
	}
	
	/**
	 * Cursor column i maps to map.columns[i]; a null entry is a cursor column with no matching
	 * field and is skipped.
	 */
	protected DbEntity fillFromCursor(Cursor c, ColumnMap map) {
		final int n = map.columns.length;
		
		try {
			for (int i = 0; i < n; i++) {
				final ColumnInfo ci = map.columns[i];
				
				if (ci == null) {
					continue;
				}
				
				// Reading as text first detects SQL NULL, which sets the field to null whatever
				// its type.
				String s = c.getString(i);
				
				if (s == null) {
					ci.setValue(this, null);
					continue;
				}
				
				FieldType t = ci.typeInfo;
				
				// Arrays are stored as "|a|b|c|". Items are counted by closing bars: "|1|2|3|"
				// gives 3, and "|" gives 0.
				if (t.isArray) {
					final int sLn = s.length();
					
					// Count array items
					int count = 0;
					
					int lastEnd = 1;
					int lastBegin = 1;
					
					for (; lastBegin < sLn; count++) {
						lastEnd = s.indexOf('|', lastBegin);
						
						if (lastEnd < 0) {
							break;
						}
						
						lastBegin = lastEnd + 1;
					}
					
					// Create array
					Object array = Array.newInstance(ci.componentType, count);
					
					lastEnd = 1;
					lastBegin = 1;
					
					Method m = ci.componentTypeInfo.valueOfMethod;
					// Parse methods are invoked statically with one String argument; making them
					// accessible allows non-public ones.
					m.setAccessible(true);
					
					for (int k = 0; lastBegin < sLn; k++) {
						lastEnd = s.indexOf('|', lastBegin);
						
						if (lastEnd < 0) {
							break;
						}
						
						String v = s.substring(lastBegin, lastEnd);
						
						Object obj = m.invoke(null, v);
						Array.set(array, k, obj);
						
						lastBegin = lastEnd + 1;
					}
					
					// Store value of field
					ci.setValue(this, array);
					
				} else {
					// Store simple type
					
					Object v = null;
					
					// Booleans are stored as integers, and any non-zero value reads as true.
					if (t.isInt) {
						v = c.getInt(i);
						
					} else if (t.isBoolean) {
						boolean b = c.getInt(i) != 0;
						v = b;
						
					} else if (t.isDouble) {
						double d = c.getDouble(i);
						v = d;
						
					} else if (t.isFloat) {
						float f = c.getFloat(i);
						v = f;
						
					} else if (t.isString) {
						v = s;
						
					} else if (t.isLong) {
						long l = c.getLong(i);
						v = l;
						
					} else if (t.isByte) {
						// Bytes are read as short and narrowed, so a stored 300 loads as 44.
						short b = c.getShort(i);
						v = (byte) b;
					} else if (t.isShort) {
						short s16 = c.getShort(i);
						v = s16;
						
					} else {
						throw new RuntimeException("Unsupported type "
												   + ci.typeName
												   + " of field "
												   + getClass().getName()
												   + "." + ci.name);
					}
					
					// Store value of field
					
					ci.setValue(this, v);
				}
			}
		} catch (Exception e) {
			// Any failure aborts the load with the object partly filled, and onRead() is not
			// called.
			throw new RuntimeException(
							"DeSerialization of "
							+ getClass().getName()
							+ " failed", e);
		}
		
		// onRead() runs only once every mapped column has been assigned.
		onRead();
		
		return this;
	}
	
	public ContentValues toContentValues() {
		// onWrite() runs before any field is read, so it can adjust the values that get
		// written.
		onWrite();
		ContentValues cv = new ContentValues();
		EntityMetadata meta = getEntityInfo();
		
		try {
			for (ColumnInfo ci : meta.simpleFields) {
				// _id is never written, so the database assigns it on insert and an update never
				// rewrites the key.
				if (ID.equals(ci.name)) {
					continue;
				}
				
				if (ci.readOnly) {
					continue;
				}
				
				Object obj = ci.getValue(this);
				String fName = ci.name;
				
				if (obj == null) {
					cv.putNull(fName);
					continue;
				}
				
				FieldType t = ci.typeInfo;
				
				if (t.isInt) {
					cv.put(fName, (Integer) obj);
				} else if (t.isBoolean) {
					cv.put(fName, (Boolean) obj);
				} else if (t.isDouble) {
					cv.put(fName, (Double) obj);
				} else if (t.isFloat) {
					cv.put(fName, (Float) obj);
				} else if (t.isString) {
					cv.put(fName, (String) obj);
				} else if (t.isLong) {
					cv.put(fName, (Long) obj);
				} else if (t.isByte) {
					cv.put(fName, (Byte) obj);
				} else if (t.isShort) {
					cv.put(fName, (Short) obj);
				} else {
					throw new RuntimeException("Unsupported type "
											   + ci.typeName
											   + " of field "
											   + getClass().getName()
											   + "." + ci.name);
				}
			}
			
			for (ColumnInfo ci : meta.arrayFields) {
				
				Object obj = ci.getValue(this);
				String fName = ci.name;
				
				if (obj == null) {
					cv.putNull(fName);
					continue;
				}
				
				// Items are written with toString() and must read back through the component parse
				// method; null items become empty text between bars, and [1, 2, 3] becomes
				// "|1|2|3|".
				if (ci.componentTypeInfo.isParsable()) {
					// Arrays are stored as |item|item|...|
					final int n = Array.getLength(obj);
					StringBuilder sb = new StringBuilder();
					
					for (int i = 0; i < n; i++) {
						Object o = Array.get(obj, i);
						sb.append('|');
						
						if (o != null) {
							sb.append(o.toString());
						}
					}
					
					String s = sb.append('|').toString();
					
					cv.put(fName, s);
					
				} else {
					throw new RuntimeException("Serializing of "
											   + ci.componentTypeName
											   + "[] does not supported");
				}
			}
			
			// Relation fields stop the whole save, even after the other columns have been built.
			if ((meta.relationFields.length > 0) || (meta.arrayRelationFields.length > 0)) {
				throw new RuntimeException(
								"Serializing fields of type PersistentObject does not supported");
			}
		} catch (IllegalAccessException e) {
			// Only reflection access errors are wrapped here; other runtime exceptions pass
			// through unchanged.
			throw new RuntimeException(
							"Serializing problems", e);
		}
		
		return cv;
	}
	
	/**
	 * Get this object's table name, then save into write session
	 */
	
	public int save() {
		return saveInto(DatabaseManager.getWriteSession(),
						getTableName(getClass()));
	}
	
	/**
	 * Get this object's table name, save to table into session
	 */
	
	public int saveTo(DbSession s) {
		return saveInto(s, getTableName(getClass()));
	}
	
	// Pre-post event hooks
	protected void beforeSave() { }
	
	protected void afterSave() { }
	
	/**
	 * Save my contents into session/table
	 */
	public int saveInto(DbSession s, String t) {
		try {
			beforeSave();
			
			// A new object (id 0 or below) inserts. Above zero updates the row with that id, whether
			// or not such a row exists.
			if (isNew()) {
				// NEW: insertRow() will handle notification
				insertRow(s, t);
				afterSave();
				
			} else {
				// UPDATE ROW
				s.database.update(t, toContentValues(),
								  ID + " = ?",
								  new String[] { Integer.toString(_id) });
				afterSave();
				
				// Notify update change
				notifyUpdate();
			}
			
		} catch (Exception e) {
			throw new SormException(e);
		}
		
		return _id;
	}
	
	/**
	 * Load the row with my own ID from my table using read session
	 */
	
	public boolean loadAll() {
		// With no where clause queryFirst() uses this object's _id, so an id below 1 queries
		// nothing and returns false.
		return queryFirst(DatabaseManager.getReadSession(),
						  getTableName(getClass()),
						  null, null);
	}
	
	/**
	 * Load row with the given ID from our table using read session
	 */
	
	public boolean loadById(int _id) {
		// Get our table name
		return queryFirst(DatabaseManager.getReadSession(),
						  getTableName(getClass()),
						  ID + "=?",
						  new String[]
						  {
						  Integer.toString(_id)
						  });
	}
	
	/**
	 * Load row with the given ID from our table in the given session
	 */
	
	public boolean loadByIdFrom(DbSession s, int _id) {
		return queryFirst(s,
						  getTableName(getClass()),
						  ID + "=?",
						  new String[]
						  {
						  Integer.toString(_id)
						  });
	}
	
	/**
	 * Load first row from given session/table combo
	 */
	public boolean queryFirst(DbSession s, String t, String where, String[] args) {
		// We only want to query if we have an ID present...
		boolean isValid = false;
		
		// Query the data
		if (_id >= 1 || where != null) {
			try {
				// Parsed where and args
				String whereCmd = null;
				String[] whereArgs = null;
				
				if (where == null) {
					// Build command to query this entity
					StringBuilder buf = new StringBuilder();
					buf.append(ID).append(" = ?");
					whereCmd = buf.toString();
					whereArgs = new String[] { Integer.toString(_id) };
					
				} else {
					// Set defined where cmd and args
					whereCmd = where;
					whereArgs = args;
				}
				
				// Make query
				Cursor c = s.query(t, null, whereCmd, whereArgs, null);
				
				try {
					// Valid if there is a row
					isValid = c.moveToFirst();
					
					// Only the first matching row is bound, even if the query returns more.
					if (isValid) {
						bindCursor(c);
					}
				} finally {
					c.close();
				}
				
			} catch (Exception e) {
				throw new SormException(e);
			}
		}
		
		return isValid;
	}
	
	/**
	 * Delete my row from write session
	 */
	
	public boolean delete() {
		return deleteRow(DatabaseManager.getWriteSession(),
						 getTableName(getClass()));
	}
	
	/**
	 * Get my table name, delete row from given session
	 */
	
	public boolean deleteFrom(DbSession s) {
		return deleteRow(s, getTableName(getClass()));
	}
	
	public boolean deleteRow(DbSession s, String t) {
		try {
			// Delete the existing row
			boolean r = s.database.delete(t, ID + " = ?",
										  new String[] { Integer.toString(_id) })
						> 0;
						
			// Observers are told only when at least one row was actually removed.
			if (r) {
				notifyDelete();
			}
			
			return r;
		} catch (Exception e) {
			throw new SormException(e);
		}
	}
	
	/**
	 * Insert a new row from session/table combo
	 */
	public int insertRow(DbSession s, String t) {
		try {
			// Insert a new row
			_id = (int) s.database.insert(t, null, toContentValues());
			
			if (_id >= 0) {
				notifyInsert();
			}
			
		} catch (Exception e) {
			throw new SormException(e);
		}
		
		if (_id < 0) {
			throw new SormException();
		}
		
		return _id;
	}
	
	public boolean isNew() {
		return _id <= 0;
	}
	
	/**
	 * The target keeps its own id, so copying contents never points it at another row.
	 */
	public void copyTo(PersistentDbObject v) {
		final int old_id = v._id;
		super.copyTo(v);
		v._id = old_id;
	}
	
}
