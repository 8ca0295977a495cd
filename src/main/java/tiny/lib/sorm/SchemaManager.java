/*
 * Creates or migrates the tables for each type that TableMeta.getReferencingTypes returns, with
 * SqlSchema generating the SQL. createSchema builds every table and its indexes and then calls
 * onCreate. migrateSchema creates missing tables and adds missing columns and indexes to existing
 * ones, while upgradeSchema only calls onUpgrade.
 */
package tiny.lib.sorm;

import java.util.Arrays;
import java.util.List;

import tiny.lib.sorm.annotations.IndexDef;

public abstract class SchemaManager
{
	
	protected void onCreate(DbSession db, TableMeta meta) {  }
	
	protected void onUpgrade(DbSession db, TableMeta meta) {  }
	
	private void createTable(DbSession db, SqlSchema schema,
							 Class<? extends PersistentDbObject> cl) {
		// The table is created before its indexes, which depend on it.
		db.execSql(schema.appendCreateTable(null, cl).toString());
		
		for (IndexDef idef : schema.getIndexes(cl)) {
			db.execSql(schema.appendCreateIndex(null, cl, idef).toString());
		}
	}
	
	public final void createSchema(DbSession db, TableMeta mp) {
		SqlSchema schema = new SqlSchema(db.database);
		
		for (Class cl : mp.getReferencingTypes()) {
			createTable(db, schema, cl);
		}
		
		onCreate(db, mp);
	}
	
	public final void upgradeSchema(DbSession db, TableMeta mp) {
		
		onUpgrade(db, mp);
	}
	
	public final void migrateSchema(DbSession db, TableMeta mp) {
		SqlSchema schema = new SqlSchema(db.database);
		
		for (Class cl : mp.getReferencingTypes()) {
			String tableName = schema.getTableName(cl);
			
			if (!schema.tableExists(tableName)) {
				createTable(db, schema, cl);
				// A freshly created table already has all its columns and indexes, so the column
				// and index checks are skipped for it.
				continue;
			}
			
			List<String> cols = Arrays.asList(schema.getColumnNames(tableName));
			
			for (ColumnInfo ci : DbEntity.infoFor(cl).allFields()) {
				// Ignored fields get no column, as in createTable. Column names match exactly, so a
				// difference only in letter case is treated as a missing column.
				if (!ci.ignored && !cols.contains(ci.name)) {
					db.execSql(
									schema.appendAddColumn(null, cl, ci).toString());
				}
			}
			
			for (IndexDef idef : schema.getIndexes(cl)) {
				// Indexes are matched by name only, so a changed definition under an existing name
				// is not recreated.
				if (!schema.indexExists(idef.name())) {
					db.execSql(schema.appendCreateIndex(null, cl, idef).toString());
				}
			}
		}
	}
	
}
