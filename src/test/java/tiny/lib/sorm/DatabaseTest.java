/*
 * Exercises the annotation-driven object store against SQLite under Robolectric. It covers
 * creating tables and indexes from the TableName and TableIndexes annotations, saving, loading,
 * updating and deleting PersistentDbObject subclasses, both query styles, and dumping one store
 * and restoring it into another. The TableMeta registered in AppContext picks the store: switching
 * from Meta ("test") to OtherMeta ("restored") starts with no rows. DatabaseManager keeps its
 * manager in a static field, so every test clears it by reflection, and the next getWriteSession
 * or getInstance then builds a manager for the config just registered.
 */
package tiny.lib.sorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.IndexColumn;
import tiny.lib.sorm.annotations.IndexDef;
import tiny.lib.sorm.annotations.TableIndexes;
import tiny.lib.sorm.annotations.TableName;
import tiny.lib.sorm.cursor.CloseableList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The unique index spans name ascending and time descending, so two rows with the same name
     * and time clash; createsTablesAndIndexes relies on this.
     */
    @TableName(name = "items")
    @TableIndexes(indexes = @IndexDef(name = "items_key", unique = true,
            columns = {@IndexColumn(name = "name"), @IndexColumn(name = "time", descending = true)}))
    public static class Item extends PersistentDbObject {
        @ColumnDef public String name;
        // Private, and reached only through the hooks below; the value is carried in label.
        @ColumnDef private int kind;
        @ColumnDef public long time;
        // The default "1" fills flag for raw inserts that leave it out, as createsTablesAndIndexes
        // checks.
        @ColumnDef(defaultValue = "1") public boolean flag;
        public String label; // not a column: kept in kind through the hooks

        // Rebuilds label from the stored kind, so a row with kind 3 loads with label "k3".
        @Override
        protected void onRead() {
            label = "k" + kind;
        }

        // Stores as kind the digits after label's first character, so "k4" saves 4 and a null
        // label saves 0; a label with no number after its first character throws
        // NumberFormatException.
        @Override
        protected void onWrite() {
            kind = label == null ? 0 : Integer.parseInt(label.substring(1));
        }
    }

    /**
     * Uses the value form of TableName, with a NOCASE-collated index on text.
     */
    @TableName("notes")
    @TableIndexes(@IndexDef(name = "notes_text", columns = @IndexColumn(name = "text", collate = "NOCASE")))
    public static class Note extends PersistentDbObject {
        @ColumnDef public String text;
    }

    /**
     * Maps to the same notes table as Note; its Item field is a relation, which migrateSchema must
     * not turn into a column.
     */
    @TableName("notes")
    public static class LinkedNote extends Note {
        @ColumnDef public Item item; // a relation: no column
    }

    public static class Schema extends SchemaManager {
    }

    /**
     * Test config: the referenced types name the schema managers, and the referencing types name
     * the object classes whose tables get created (items and notes).
     */
    public static class Meta implements TableMeta {
        public String getTableName() { return "test"; }
        public boolean isCached() { return true; }
        public List<Class<? extends SchemaManager>> getReferencedTypes() {
            return Collections.<Class<? extends SchemaManager>>singletonList(Schema.class);
        }
        public List<Class<? extends PersistentDbObject>> getReferencingTypes() {
            return Arrays.<Class<? extends PersistentDbObject>>asList(Item.class, Note.class);
        }
        public boolean isReadOnly() { return false; }
        public boolean isSynced() { return true; }
    }

    /**
     * The same config under another name, used as the empty target of a restore.
     */
    public static class OtherMeta extends Meta {
        public String getTableName() { return "restored"; }
    }

    @Before
    public void setUp() throws Exception {
        useDatabase(Meta.class);
    }

    @After
    public void tearDown() throws Exception {
        useDatabase(null);
    }

    /** Registers the config as the app does and drops the manager built for another test (it is a static). */
    private static void useDatabase(Class<? extends TableMeta> meta) throws Exception {
        // With a null meta only the manager is dropped, and the last registered config stays;
        // tearDown relies on this.
        if (meta != null) {
            AppContext.register(TableMeta.class, meta);
        }
        // Nulling the static field makes the next DatabaseManager call build a new manager from
        // the current config.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Item item(String name, int kind, long time, boolean flag) {
        Item item = new Item();
        item.name = name;
        item.label = "k" + kind;
        item.time = time;
        item.flag = flag;
        return item;
    }

    /**
     * Lists the sqlite_master entries of one type ("table" or "index"), sorted by name, to see
     * what the schema step created.
     */
    private static List<String> names(DbSession s, String type) {
        List<String> names = new ArrayList<String>();
        Cursor c = s.database.rawQuery("SELECT name FROM sqlite_master WHERE type=? ORDER BY name", new String[] {type});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void createsTablesAndIndexes() {
        DbSession s = DatabaseManager.getWriteSession();
        assertTrue(names(s, "table").containsAll(Arrays.asList("items", "notes")));
        assertTrue(names(s, "index").containsAll(Arrays.asList("items_key", "notes_text")));

        // the unique index holds, and _id is the table's key
        s.database.execSQL("INSERT INTO items (name, time) VALUES ('a', 1)");
        // A second identical (name, time) pair must break the unique items_key index.
        try {
            s.database.execSQL("INSERT INTO items (name, time) VALUES ('a', 1)");
            throw new AssertionError("duplicate accepted");
        } catch (android.database.SQLException expected) {
        }
        // Only one row exists, so it got _id 1, and flag, left out of the insert, took its
        // declared default of 1.
        Cursor c = s.database.rawQuery("SELECT _id, flag FROM items", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(1, c.getInt(1)); // column default
        c.close();
    }

    @Test
    public void savesReadsUpdatesAndDeletes() {
        Item a = item("alpha", 3, 1234567890123L, true);
        // save returns the row id; a positive id means the row was inserted.
        int id = a.save();
        assertTrue(id > 0);
        Item b = item("beta", 4, 5L, false);
        b._id = PersistentDbObject.ID_NONE; // an unregistered object is inserted, not updated
        // The second insert gets a larger id than the first.
        assertTrue(b.save() > id);

        Item byId = new Item();
        assertTrue(byId.loadById(id));
        assertEquals("alpha", byId.name);
        assertEquals("k3", byId.label);
        assertEquals(1234567890123L, byId.time);
        assertTrue(byId.flag);

        // Booleans are matched as integers, so flag false is passed as 0, and kind is queried
        // through its column, not through label.
        List<Item> found = ObjectQueries.query(Item.class)
                .where("name=? AND kind=? AND time=? AND flag=?", "beta", 4, 5L, 0).toList();
        assertEquals(1, found.size());
        assertEquals(b._id, found.get(0)._id);
        assertFalse(found.get(0).flag);

        byId.name = "gamma";
        byId.flag = false;
        // Saving a loaded object updates its row in place and returns the same id.
        assertEquals(id, byId.save());
        Item updated = ObjectQueries.query(Item.class).where("_id=?", id).first();
        assertEquals("gamma", updated.name);
        assertFalse(updated.flag);
        // With no where clause the query returns both rows, ordered by _id.
        assertEquals(2, ObjectQueries.queryList(Item.class, null, 0, -1, "_id", null).size());

        // After delete, loading by the old id fails and a query by name finds nothing.
        assertTrue(updated.delete());
        assertFalse(new Item().loadById(id));
        assertNull(ObjectQueries.query(Item.class).where("name=?", "gamma").first());
    }

    @Test
    public void closedQueryListIteratesAsEmpty() {
        item("a", 1, 1L, true).save();
        // iterate gives a CloseableList; once closed, iterating it yields nothing.
        CloseableList<Item> rows = ObjectQueries.query(Item.class).iterate();
        assertEquals(1, rows.size());
        rows.close();
        assertFalse(rows.iterator().hasNext());
    }

    @Test
    public void migrationAddsNoColumnForARelation() {
        DbSession s = DatabaseManager.getWriteSession();
        // Migrates with a config whose only referencing type is LinkedNote, so the notes table is
        // checked against a class that holds a relation field.
        new Schema().migrateSchema(s, new Meta() {
            public List<Class<? extends PersistentDbObject>> getReferencingTypes() {
                return Collections.<Class<? extends PersistentDbObject>>singletonList(LinkedNote.class);
            }
        });
        // The column list comes from SqlSchema; "item" must not be in it.
        assertFalse(Arrays.asList(new SqlSchema(s.database).getColumnNames("notes")).contains("item"));
    }

    @Test
    public void queryBuilderWhereSelectsRows() {
        item("Mom's", 1, 1L, true).save();
        item("work", 2, 2L, true).save();
        item("work", 3, 3L, false).save();
        item("other", 4, 4L, true).save();

        // Groups and joiners build the where text with one ? per value, and args carries "Mom's",
        // "work" and false; the quote in Mom's stays in a bound argument, never in the SQL text.
        QueryParams q = new QueryBuilder().openGroup().whereEquals("name", "Mom's").or().whereEquals("name", "work")
                .closeGroup().and().whereNotEquals("flag", false).build();
        assertEquals("( name = ? OR name = ? ) AND flag <> ?", q.where);
        // Sorted by time, the matches are Mom's (time 1) and work (time 2); the work row with time
        // 3 has flag false, and "other" matches neither name.
        List<Item> found = ObjectQueries.queryList(Item.class, null, 0, -1, "time", q.where, q.args);
        assertEquals(2, found.size());
        assertEquals("Mom's", found.get(0).name);
        assertEquals(2L, found.get(1).time);
    }

    @Test
    public void dumpRestoresIntoEmptyDatabase() throws Exception {
        // The dump format splits values with ';' and ends lines with newlines, so these names
        // (semicolon, percent sign, non-ASCII letter, newline) and the negative time check that
        // values come back unchanged.
        item("semi;colon %", 1, 10L, true).save();
        item("éclair\nline", 2, -20L, false).save();
        Note note = new Note();
        // A null text checks that null is restored as null.
        note.text = null;
        note.save();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(DatabaseManager.getInstance().dumpData(out, null));

        // The switch gives a store with no rows, so anything found after restoreData can only come
        // from the dump.
        useDatabase(OtherMeta.class);
        assertTrue(ObjectQueries.queryList(Item.class, null, 0, -1, null, null).isEmpty());
        assertTrue(DatabaseManager.getInstance().restoreData(new ByteArrayInputStream(out.toByteArray())));

        List<Item> items = ObjectQueries.queryList(Item.class, null, 0, -1, "_id", null);
        assertEquals(2, items.size());
        assertEquals("semi;colon %", items.get(0).name);
        // label reads "k1" because kind was restored and onRead rebuilt label from it.
        assertEquals("k1", items.get(0).label);
        assertEquals("éclair\nline", items.get(1).name);
        assertEquals(-20L, items.get(1).time);
        assertFalse(items.get(1).flag);
        List<Note> notes = ObjectQueries.queryList(Note.class, null, 0, -1, null, null);
        assertEquals(1, notes.size());
        assertNull(notes.get(0).text);
    }

    @Test
    public void restoreSkipsATableThisVersionLacks() throws Exception {
        item("kept", 1, 1L, true).save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a hand-made block for a table "gone" ahead of the real dump in the same stream;
        // restoreData must skip it and still load the rest.
        out.write("TABLE =gone\nCOLUMNS =a;\nROW =1;\n\n".getBytes("UTF-8"));
        assertTrue(DatabaseManager.getInstance().dumpData(out, null));

        useDatabase(OtherMeta.class);
        assertTrue(DatabaseManager.getInstance().restoreData(new ByteArrayInputStream(out.toByteArray())));
        // The item that follows the unknown table's block is still restored.
        assertEquals("kept", ObjectQueries.queryList(Item.class, null, 0, -1, null, null).get(0).name);
    }
}
