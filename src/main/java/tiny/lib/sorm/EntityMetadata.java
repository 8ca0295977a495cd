/*
 * Builds reflective metadata for an entity class: its no-argument constructor made accessible, its
 * table name, and its persistent fields sorted into four groups. The table name comes from the
 * class's own TableName, or from DbEntity.defaultTableName when that is empty or absent. Fields
 * are gathered from the topmost ancestor below DbEntity or Object down to the class itself, so
 * inherited columns come before the subclass's own. Each class in that chain uses its own
 * TableName to decide whether it takes all fields or only annotated ones. newInstance and
 * allFields then work from these results.
 */
package tiny.lib.sorm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Stack;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.Persistent;
import tiny.lib.sorm.annotations.TableName;
import tiny.lib.sorm.annotations.Transient;
import tiny.lib.sorm.error.DatabaseException;

public class EntityMetadata
{
	public final Constructor<?> constructor;
	
	public final ColumnInfo[] simpleFields;
	
	public final ColumnInfo[] arrayFields;
	
	public final ColumnInfo[] relationFields;
	
	public final ColumnInfo[] arrayRelationFields;
	
	public final String className;
	
	public final String tableName;
	
	public EntityMetadata(Class<?> cl) {
		Constructor<?> ctor = null;
		
		try {
			// getDeclaredConstructor finds a no-argument constructor of any access, and
			// getConstructor is tried next; if both fail, a DatabaseException is thrown.
			ctor = cl.getDeclaredConstructor();
			
		} catch (Exception e1) {
			try {
				ctor = cl.getConstructor();
			} catch (Exception e) {
				throw new DatabaseException("Can't find "
										+ cl.getName()
										+ "<init>()", e);
			}
		}
		
		constructor = ctor;
		// This lets newInstance call a private or package-private constructor.
		constructor.setAccessible(true);
		className = cl.getName();
		
		ArrayList<ColumnInfo> lc = null;
		ArrayList<ColumnInfo> la = null;
		ArrayList<ColumnInfo> lr = null;
		ArrayList<ColumnInfo> lar = null;
		
		// Create field arrays
		lc = new ArrayList<ColumnInfo>();
		la = new ArrayList<ColumnInfo>();
		lr = new ArrayList<ColumnInfo>();
		lar = new ArrayList<ColumnInfo>();
		
		// Table name from the annotation, it can be an empty string
		String tn = null;
		
		// Get the table name, but only from this class
		TableName annotation = cl.getAnnotation(TableName.class);
		
		if (annotation != null) {
			// A non-empty name wins over value.
			tn = StringUtils.isEmpty(annotation.name()) ? annotation.value() : annotation.name();
		}
		
		// If the table name defaulted, get it
		tableName = StringUtils.isEmpty(tn)
					? DbEntity.defaultTableName(cl)
					: tn;
					
		// Create stack to loop up entity heritage
		
		Stack<Class<?>> hs = new Stack<Class<?>>();
		
		// Create entity heritage down to DbEntity
		
		while ((cl != null)
			   && (cl != DbEntity.class)
			   && (cl != Object.class)) {
			// Classes are pushed from the class upward and then popped, which reverses the order:
			// for C extends B extends DbEntity, B's fields are read before C's.
			hs.push(cl);
			
			// Get our super-class
			cl = cl.getSuperclass();
		}
		
		while (!hs.empty()) {
			boolean includeAll = false;
			
			Class<?> nwCl = hs.pop();
			
			// Check whether this class stores all of its fields
			
			annotation = nwCl.getAnnotation(
											   TableName.class);
			
			if (annotation != null) {
				// includeAllFields is read for each class separately; a class without TableName
				// takes only fields marked ColumnDef or Persistent.
				includeAll = annotation.includeAllFields();
			}
			
			for (Field f : nwCl.getDeclaredFields()) {
				// Skip transients when all fields are included
				
				if (includeAll && (f.isAnnotationPresent(Transient.class))) {
					continue;
				}
				
				// Otherwise only take fields annotated as columns
				if (!includeAll
					&& (!f.isAnnotationPresent(ColumnDef.class)
						&& (!f.isAnnotationPresent(Persistent.class)))) {
					continue;
				}
				
				// Final and static fields never become columns, even when they are annotated or
				// includeAll is set.
				if (Modifier.isFinal(f.getModifiers())
					|| Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				
				ColumnInfo fInfo = new ColumnInfo(f);
				
				// The order of checks matters: an entity field becomes a relation before the array
				// tests run, an array of entities becomes a relation array, and any other array is
				// stored inline.
				if (fInfo.isEntity) {
					// Relations
					lr.add(fInfo);
					
				} else if (fInfo.fieldType.isArray() && fInfo.isComponentEntity) {
					// Relation Arrays
					lar.add(fInfo);
					
				} else if (fInfo.fieldType.isArray()) {
					// Inline stored arrays
					la.add(fInfo);
					
				} else {
					// Standard fields
					lc.add(fInfo);
				}
			}
		}
		
		// Populate members
		simpleFields = new ColumnInfo[lc.size()];
		// The array is sized exactly, so toArray fills it in place and keeps the list order.
		copyInto(lc, simpleFields);
		
		arrayFields = new ColumnInfo[la.size()];
		copyInto(la, arrayFields);
		
		relationFields = new ColumnInfo[lr.size()];
		copyInto(lr, relationFields);
		
		arrayRelationFields = new ColumnInfo[lar.size()];
		copyInto(lar, arrayRelationFields);
	}
	
	private void copyInto(ArrayList<ColumnInfo> src, ColumnInfo[] dest) {
		src.toArray(dest);
	}
	
	public DbEntity newInstance() {
		try {
			// Any failure, including a class that is not a DbEntity, is rethrown as a
			// RuntimeException.
			return (DbEntity) constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(
							"call to <init>() failed", e);
		}
	}
	
	public ColumnInfo[] allFields() {
		ColumnInfo[] allFields = new ColumnInfo[
			  	simpleFields.length
			  + arrayFields.length
			  + relationFields.length
			  + arrayRelationFields.length];
			  
		// Groups are concatenated in the fixed order simple, array, relation, array-relation; with
		// lengths 3, 1, 0 and 2 the result has 6 entries and the array relations sit at indexes 4
		// and 5.
		int idx = 0;
		System.arraycopy(simpleFields, 0, allFields, idx, simpleFields.length);
		
		idx += simpleFields.length;
		System.arraycopy(arrayFields, 0, allFields, idx, arrayFields.length);
		
		idx += arrayFields.length;
		System.arraycopy(relationFields, 0, allFields, idx, relationFields.length);
		
		idx += relationFields.length;
		System.arraycopy(arrayRelationFields, 0, allFields, idx, arrayRelationFields.length);
		
		idx += arrayRelationFields.length;
		
		return allFields;
	}
	
}
