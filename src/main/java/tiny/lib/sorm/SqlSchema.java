/*
 * Inspects an SQLite database through sqlite_master, and builds CREATE TABLE, CREATE INDEX and
 * ALTER TABLE ADD COLUMN statements from entity metadata and annotations. Each append method
 * creates a StringBuilder when given null and returns the one it wrote to, so several calls can
 * chain onto one builder. appendCreateTable and appendAddColumn both go through appendColumn,
 * which maps types with getSqlType. Table, column and index names are wrapped in single quotes.
 */
package tiny.lib.sorm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;

public class SqlSchema
{
	final SQLiteDatabase database;

	public SqlSchema(SQLiteDatabase database)
	{
		this.database = database;
	}

	public boolean tableExists(String table)
	{
		String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
		// The name is bound as a parameter; String.valueOf turns a null name into the text 'null'.
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(table) });
		boolean _more = cursor.moveToFirst();
		cursor.close();
		return _more;
	}

	public String[] getColumnNames(String tableName)
	{
		String[] cols = null;

		// WHERE 0=1 returns no rows, yet the cursor still reports every column. Any failure is
		// printed, and the method then returns null.
		try
		{
			// quotes are doubled so the name stays inside the SQL literal
			Cursor c = database.rawQuery("SELECT * FROM '" + tableName.replace("'", "''") + "' WHERE 0=1", null);
			cols = c.getColumnNames();
			c.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cols;
	}

	public boolean indexExists(String index)
	{
		String sql = "SELECT name FROM sqlite_master WHERE type='index' AND name=?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(index) });
		boolean _more = cursor.moveToFirst();
		cursor.close();
		return _more;
	}

	/**
	 * Integers, enums and booleans map to INTEGER, floating point to REAL, and strings to TEXT.
	 * Arrays of integral or enum elements also map to TEXT; any other type throws.
	 */
	public String getSqlType(Class<?> type)
	{
		FieldType ft = new FieldType(type);

		String sqlType;
		if (ft.isIntegralOrEnum() || ft.isBoolean)
		{
			sqlType = "INTEGER";
		}
		else if (ft.isFloatingPoint())
		{
			sqlType = "REAL";
		}
		else if (ft.isString)
		{
			sqlType = "TEXT";
		}
		else if (ft.isArray && new FieldType(type.getComponentType()).isIntegralOrEnum())
		{
			sqlType = "TEXT";
		}
		else
		{
			throw new RuntimeException("Unsupported sqlite data type: " + type.getName());
		}

		return sqlType;
	}

	public String getTableName(Class<? extends PersistentDbObject> type)
	{
		return PersistentDbObject.getTableName(type);
	}

	public IndexDef[] getIndexes(Class<? extends PersistentDbObject> type)
	{
		// A non-empty indexes() takes priority; otherwise value() is used. A missing annotation
		// gives an empty array.
		TableIndexes idx = type.getAnnotation(TableIndexes.class);
		if (idx != null && idx.indexes() != null)
			return idx.indexes().length > 0 ? idx.indexes() : idx.value();
		return new IndexDef[0];
	}

	/**
	 * A long field _id with primaryKey and autoIncrement gives '_id' INTEGER PRIMARY KEY
	 * AUTOINCREMENT; autoIncrement alone also adds PRIMARY KEY. defaultValue is appended unquoted,
	 * exactly as written.
	 */
	public StringBuilder appendColumn(StringBuilder builder, ColumnInfo field)
	{
		if (builder == null)
			builder = new StringBuilder();

		builder.append("'").append(field.name).append("' ");
		builder.append(getSqlType(field.fieldType));

		ColumnDef def = field.field.getAnnotation(ColumnDef.class);
		if (def != null)
		{
			if (def.primaryKey() || def.autoIncrement())
				builder.append(" PRIMARY KEY");
			if (def.autoIncrement())
				builder.append(" AUTOINCREMENT");
			if (!def.nullable())
				builder.append(" NOT NULL");
			if (!StringUtils.isEmpty(def.defaultValue()))
				builder.append(" DEFAULT ").append(def.defaultValue());
		}

		return builder;
	}

	public StringBuilder appendCreateTable(StringBuilder builder, Class<? extends PersistentDbObject> type)
	{
		EntityMetadata meta = DbEntity.infoFor(type);

		if (builder == null)
			builder = new StringBuilder();

		builder.append("CREATE TABLE '").append(getTableName(type)).append("' (");
		boolean first = true;
		// Ignored fields are left out, and first keeps the comma off the first column written.
		for (ColumnInfo field : meta.allFields())
		{
			if (!field.ignored)
			{
				if (!first)
					builder.append(", ");
				first = false;

				appendColumn(builder, field);
			}
		}

		builder.append(")");
		return builder;
	}

	/**
	 * A unique index ix on column name with collate NOCASE and descending set gives CREATE UNIQUE
	 * INDEX 'ix' ON 'tbl' ('name' COLLATE NOCASE DESC).
	 */
	public StringBuilder appendCreateIndex(StringBuilder builder, Class<? extends PersistentDbObject> type, IndexDef desc)
	{
		if (builder == null)
			builder = new StringBuilder();

		builder.append("CREATE ");
		if (desc.unique())
			builder.append("UNIQUE ");
		builder.append("INDEX '").append(desc.name()).append("' ON '").append(getTableName(type)).append("' (");

		boolean first = true;
		for (IndexColumn col : desc.columns())
		{
			if (!first)
				builder.append(", ");
			first = false;

			builder.append("'").append(col.name()).append("'");

			if (!StringUtils.isEmpty(col.collate()))
				builder.append(" COLLATE ").append(col.collate());
			if (col.descending())
				builder.append(" DESC");
		}

		builder.append(")");
		return builder;
	}

	public StringBuilder appendAddColumn(StringBuilder builder, Class<? extends PersistentDbObject> type, ColumnInfo field)
	{
		if (builder == null)
			builder = new StringBuilder();

		builder.append("ALTER TABLE '").append(getTableName(type)).append("' ADD COLUMN ");
		appendColumn(builder, field);
		return builder;
	}
}
