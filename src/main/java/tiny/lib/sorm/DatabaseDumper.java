/*
 * Writes every table of config.getReferencingTypes() as text lines through a DelimitedWriter, and
 * reads such text back into the database. dump calls dumpTable for each type. restore reads lines
 * and, for each TABLE line, hands the LineReader to restoreTable, which consumes that table's
 * COLUMNS and ROW lines. Every table name, column name and value goes through escape on write and
 * unescape on read, so no field holds a ';', whitespace or '%'. Both directions use the platform
 * default charset.
 */
package tiny.lib.sorm;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tiny.lib.log.Logger;
import tiny.lib.misc.io.LineReader;
import tiny.lib.sorm.error.DatabaseException;

public class DatabaseDumper
{
	/**
	 * Upper-case hex digits that escape uses to write each byte as %XX.
	 */
	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	private static final Charset charset = Charset.defaultCharset();
	/**
	 * Bytes that unescape writes in place of an escape whose two hex digits are invalid or cut off
	 * at the end of the string.
	 */
	private static final byte[] bomMarker = { (byte) 0xFF, (byte) 0xFD };

	private final DbSession session;
	private final TableMeta config;

	DatabaseDumper(DbSession session, TableMeta config)
	{
		this.session = session;
		this.config = config;
	}

	/**
	 * Returns false as soon as one table fails. types lists classes to skip, compared by identity;
	 * null skips none. The finally block flushes even after an early return, and closes both
	 * writers only when closeStream is set.
	 */
	public boolean dump(OutputStream os, Class[] types, boolean closeStream)
	{
		OutputStreamWriter osw = new OutputStreamWriter(os, charset);
		DelimitedWriter writer = new DelimitedWriter(osw, 16384);

		try
		{
			for (Class<? extends PersistentDbObject> type : config.getReferencingTypes())
			{
				boolean exclude = false;
				if (types != null)
				{
					for (Class<? extends PersistentDbObject> bclazz : types)
					{
						if (bclazz == type)
						{
							exclude = true;
							break;
						}
					}
				}
				if (exclude)
					continue;

				if (!dumpTable(type, writer))
					return false;
			}

			return true;
		}
		finally
		{
			try { writer.flush(); } catch (IOException ioe) {}
			try { osw.flush(); } catch (IOException ioe) {}
			if (closeStream) try { writer.close(); } catch (IOException ioe) {}
			if (closeStream) try { osw.close(); } catch (IOException ioe) { }
		}
	}

	/**
	 * Each ';' ends a value rather than separating values, so a row of n columns ends with a ';'.
	 * The blank line written after the rows is what ends the table's ROW run for restoreTable.
	 */
	private boolean dumpTable(Class<? extends PersistentDbObject> type, DelimitedWriter writer)
	{
		// TABLE tableName \n
		// COLUMNS col;umns \n
		// ROW col;umns \n
		// ROW col;umns \n
		//

		String tableName = ObjectQueries.getTableName(type);
		Cursor c = null;
		try
		{
			writer.appendRaw("TABLE ").appendEscaped(tableName).appendNewLine();

			// Rows are listed in _id order.
			c = session.query(tableName, null, "_id");
			ColumnMap columnMap = PersistentDbObject.getCursorInfo(type, c);

			writer.appendRaw("COLUMNS ");
			// Null entries in columnMap.columns are skipped here and in every row, so header and
			// row fields line up; index i addresses the map entry and the cursor column alike.
			for (ColumnInfo column : columnMap.columns)
				if (column != null)
					writer.appendEscaped(column.name).appendSemicolon();
			writer.appendNewLine();

			int numCols = columnMap.columns.length;
			while (c.moveToNext())
			{
				writer.appendRaw("ROW ");
				for (int i = 0; i < numCols; i++)
					if (columnMap.columns[i] != null)
						writer.appendEscaped(c.getString(i)).appendSemicolon();
				writer.appendNewLine();
			}
			// On success the cursor is closed here; the catch block closes it when an IOException
			// cuts the loop short.
			c.close();
			writer.appendNewLine();
		}
		catch (IOException ioe)
		{
			Logger.error("dumpCollection failed", ioe);
			if (c != null)
				c.close();
			return false;
		}

		return true;
	}

	/**
	 * Throws DatabaseException unless the session is writable. An unknown table name is logged and
	 * skipped, and its COLUMNS and ROW lines then reach the unrecognized-line branch and are
	 * logged too. Returns false on the first table that fails or on an IOException.
	 */
	public boolean restore(InputStream is, boolean closeStream)
	{
		if (!session.writable)
			throw new DatabaseException("Database not writable");

		InputStreamReader reader = new InputStreamReader(is, charset);
		LineReader lr = new LineReader(reader, 16384);
		Map<String, Class<? extends PersistentDbObject>> map = new HashMap<String, Class<? extends PersistentDbObject>>();
		// Keys are the same table names that dumpTable writes after TABLE.
		for (Class<? extends PersistentDbObject> type : config.getReferencingTypes())
			map.put(ObjectQueries.getTableName(type), type);
		try
		{
			for (;;)
			{
				String line = lr.readLine();
				if (line == null)
				{
					break;
				}
				else
				{
					// Lines are trimmed, so blank separator lines are skipped.
					line = line.trim();
					if (line.length() == 0)
						continue;

					if (line.startsWith("TABLE "))
					{
						String tableName = unescape(line.substring("TABLE ".length()));

						Class<? extends PersistentDbObject> type = map.get(tableName);
						if (type == null)
						{
							Logger.error("Unknown table %s in dump", tableName);
							continue;
						}

						if (!restoreTable(type, lr))
							return false;
					}
					else
					{
						Logger.info("Unrecognized dump line '%s'", line);
					}
				}
			}
		}
		catch (IOException ioe)
		{
			Logger.error("restoreDump failed", ioe);
			return false;
		}
		finally
		{
			if (closeStream)
				try
				{ lr.close(); }
				catch (IOException ioe)
				{ }
			if (closeStream)
				try
				{ reader.close(); }
				catch (IOException ioe)
				{ }
		}

		return true;
	}

	/**
	 * Expects the very next line to be COLUMNS. Dumped columns that the current model lacks map to
	 * null, and their values are dropped while positions stay aligned: the header a;old;b; with a
	 * model of a and b gives cols [a, null, b], so the second value in each row is ignored. Rows
	 * are read until the first line not starting with 'ROW '; that line is consumed.
	 */
	private boolean restoreTable(Class<? extends PersistentDbObject> type, LineReader lr)
	{
		try
		{
			String line = lr.readLine();
			if (line == null || !line.startsWith("COLUMNS "))
			{
				Logger.warn("Dump malformed");
				return false;
			}

			String tableName = ObjectQueries.getTableName(type);
			// This cursor is opened only to build the column map and is closed at once.
			Cursor cursor = session.query(tableName, (String[]) null);
			ColumnMap columnMap = PersistentDbObject.getCursorInfo(type, cursor);
			cursor.close();

			Tokenizer tokenizer = new Tokenizer(';');
			List<String> cols = new ArrayList<String>();
			int numColumns = 0;
			tokenizer.setInput(line.substring("COLUMNS ".length()));
			for (;;)
			{
				String colStr = tokenizer.nextToken();
				if (colStr == null)
					break;

				colStr = unescape(colStr);
				boolean found = false;
				for (ColumnInfo mcolumn : columnMap.columns)
				{
					if (mcolumn != null && mcolumn.name.equals(colStr))
					{
						found = true;
						// numColumns counts only matched columns; when it is zero, ROW lines are
						// still read but nothing is inserted.
						numColumns++;
						cols.add(mcolumn.name);
						break;
					}
				}
				if (!found)
					cols.add(null);
			}

			// Clears the table, so restored rows replace the existing ones rather than adding to
			// them. A caller's enclosing transaction is what can undo this if a later insert
			// fails.
			session.delete(tableName, null, null);
			String[] columns = cols.toArray(new String[cols.size()]);
			// One ContentValues is reused for every row and cleared after each insert.
			ContentValues values = new ContentValues(numColumns);

			for (;;)
			{
				line = lr.readLine();
				if (line == null || !line.startsWith("ROW "))
					break;

				if (numColumns != 0)
				{
					tokenizer.setInput(line, "ROW ".length());
					for (int i = 0;; i++)
					{
						String vstr = tokenizer.nextToken();
						if (vstr == null)
							break;

						if (columns[i] != null)
							values.put(columns[i], unescape(vstr));
					}
					// An insert returning -1 ends the restore of this table with false.
					if (session.insert(tableName, values) == -1L)
						return false;
					values.clear();
				}
			}

			return true;
		}
		catch (IOException ioe)
		{
			Logger.error("restoreCollection %s failed", ioe, type.getName());
		}

		return false;
	}

	/**
	 * These characters would break the space, ';' or line structure of the dump, or clash with '%'
	 * escapes, so escape encodes them.
	 */
	private static boolean isSafeChar(char c)
	{
		return !(c == '\n' || c == '\r' || c == '\t' || c == ' ' || c == ';' || c == '%');
	}

	/**
	 * If an empty string, "=" is returned. Else the string is %-escaped if
	 * required and prefixed with '='. A null string gives "".
	 */
	static String escape(String toEscape)
	{
		if (toEscape == null)
			return "";

		// Alternates between a run of characters that pass isSafeChar, copied as is, and a run
		// that fails it, encoded as UTF-8 with each byte written as %XX. For 'a b': the run 'a' is
		// copied, the space becomes %20, then 'b' reaches the end, giving '=a%20b'. A string that
		// needs no escaping returns '=' plus itself without a builder.
		int len = toEscape.length();

		StringBuilder builder = null;
		byte[] encoded = null;
		int start = 0;
		for (; start < len;)
		{
			int end = start;
			for (; end < len && isSafeChar(toEscape.charAt(end)); ++end)
				;

			if (end == len)
			{
				if (start == 0)
					return "=" + toEscape;
				else
				{
					builder.append(toEscape, start, len);
					return builder.toString();
				}
			}

			if (builder == null)
				builder = new StringBuilder("=");
			if (end > start)
				builder.append(toEscape, start, end);

			start = end + 1;
			for (; start < len && !isSafeChar(toEscape.charAt(start)); ++start)
				;

			String sub = toEscape.substring(end, start);
			try
			{
				encoded = sub.getBytes("utf8");
				int nb = encoded.length;
				for (int i = 0; i < nb; i++)
				{
					builder.append('%');
					builder.append(hexDigits[(encoded[i] & 0xF0) >> 4]);
					builder.append(hexDigits[encoded[i] & 0x0F]);
				}
			}
			catch (UnsupportedEncodingException uee)
			{
				// Should not happen
				throw new AssertionError(uee);
			}
		}
		// builder is still null here only for the empty string, which gives '='. This keeps it
		// apart from null, which gives ''.
		return builder == null ? "=" + toEscape : builder.toString();
	}

	/**
	 * Reverses escape: null or '' gives null, '=' gives '', and other input not starting with '='
	 * throws. Consecutive %XX escapes collect in one byte buffer and are decoded together, so a
	 * multi-byte UTF-8 character spread over several escapes comes back whole. For example,
	 * '=a%20b' gives 'a b'.
	 */
	static String unescape(String toUnescape)
	{
		if (toUnescape == null || toUnescape.length() == 0)
			return null;

		if (toUnescape.charAt(0) != '=')
			throw new RuntimeException("Wrong encoding");

		int len = toUnescape.length();
		int i = 1;
		StringBuilder builder = null;
		ByteArrayOutputStream unescapedStream = null;
		while (i < len)
		{
			int idx = toUnescape.indexOf('%', i);
			if (idx == -1)
			{
				if (builder == null)
					return toUnescape.substring(1);
				builder.append(toUnescape, i, len);
				return builder.toString();
			}

			if (builder == null)
			{
				builder = new StringBuilder(len);
				unescapedStream = new ByteArrayOutputStream(4);
			}
			else
			{
				// Re-use
				unescapedStream.reset();
			}

			if (idx > i)
			{
				builder.append(toUnescape, i, idx);
				i = idx;
			}
			while (true)
			{
				try
				{
					// Two characters must follow the '%'. If they are missing or not hex, the
					// bomMarker bytes are written instead, and i still advances by 3.
					if (i + 2 < len)
					{
						int hi = Character.digit(toUnescape.charAt(i + 1), 16);
						int lo = Character.digit(toUnescape.charAt(i + 2), 16);
						if (hi != -1 && lo != -1)
							unescapedStream.write((hi << 4) + lo);
						else
							unescapedStream.write(bomMarker);
					}
					else
						// Truncated escape sequence, write the invalid marker bytes
						unescapedStream.write(bomMarker);
				}
				catch (UnsupportedEncodingException uee)
				{
					throw new AssertionError(uee);
				}
				catch (IOException ioe)
				{
					throw new AssertionError(ioe);
				}
				i += 3;
				if (i < len && toUnescape.charAt(i) == '%')
					continue;

				try
				{
					String eb = unescapedStream.toString("utf8");
					builder.append(eb);
				}
				catch (UnsupportedEncodingException uee)
				{
					throw new AssertionError(uee);
				}
				break;
			}
		}
		return builder == null ? toUnescape.substring(1) : builder.toString();
	}
}
