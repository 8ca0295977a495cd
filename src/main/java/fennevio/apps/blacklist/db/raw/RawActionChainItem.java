/*
 * Stores one item of an action chain as a row of action_items: its chain id, order value, action
 * type and fifteen generic string slots. Through the ActionContext methods, callers read and write
 * slots 1 to 15 as ints, booleans, strings or int lists, all kept as text. onRead sets actionType
 * from the stored type code and onWrite does the reverse. Int lists parsed from a slot are kept in
 * a per-object cache, which each setter clears or replaces for its slot.
 */
package fennevio.apps.blacklist.db.raw;

import android.util.SparseArray;

import fennevio.apps.blacklist.actions.ActionContext;
import fennevio.apps.blacklist.actions.ActionType;

import tiny.lib.misc.utils.ArrayUtils;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.Sortable;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "action_items")
public class RawActionChainItem extends PersistentDbObject implements ActionContext, Sortable {
    public static final String _chainId = "chainId";
    public static final String _data1 = "data1";
    public static final String _data10 = "data10";
    public static final String _data11 = "data11";
    public static final String _data12 = "data12";
    public static final String _data13 = "data13";
    public static final String _data14 = "data14";
    public static final String _data15 = "data15";
    public static final String _data2 = "data2";
    public static final String _data3 = "data3";
    public static final String _data4 = "data4";
    public static final String _data5 = "data5";
    public static final String _data6 = "data6";
    public static final String _data7 = "data7";
    public static final String _data8 = "data8";
    public static final String _data9 = "data9";
    public static final String _prio = "prio";
    public static final String _type = "type";
    /**
     * Not a column: onWrite stores it as type, and onRead rebuilds it from type.
     */
    public ActionType actionType;
    @ColumnDef
    public int chainId;
    /**
     * Slots hold every value as text; null means never set, which getString turns into an empty
     * string and getInt into the default.
     */
    @ColumnDef
    private String data1;
    @ColumnDef
    private String data10;
    @ColumnDef
    private String data11;
    @ColumnDef
    private String data12;
    @ColumnDef
    private String data13;
    @ColumnDef
    private String data14;
    @ColumnDef
    private String data15;
    @ColumnDef
    private String data2;
    @ColumnDef
    private String data3;
    @ColumnDef
    private String data4;
    @ColumnDef
    private String data5;
    @ColumnDef
    private String data6;
    @ColumnDef
    private String data7;
    @ColumnDef
    private String data8;
    @ColumnDef
    private String data9;
    @ColumnDef
    public long prio;
    @ColumnDef
    private int type;

    /**
     * Parsed int lists by slot index, so getIntArray parses each slot once; a setter must remove
     * or replace its slot's entry, or later reads return a stale array.
     */
    private SparseArray<int[]> intArrayCache = new SparseArray<int[]>(3);

    @Override
    protected void onRead() {
        super.onRead();
        actionType = ActionType.fromCode(type);
    }

    @Override
    protected void onWrite() {
        super.onWrite();
        // A missing action type is saved as Block and is also set on the object itself.
        if (actionType == null)
            actionType = ActionType.Block;
        type = actionType.code;
    }

    /**
     * Maps a slot index to its column name, for example 3 gives data3, so queries can name a slot;
     * indexes outside 1 to 15 throw IndexOutOfBoundsException.
     */
    public static String dataFieldName(int index) {
        switch (index) {
            case 1:
                return "data1";
            case 2:
                return "data2";
            case 3:
                return "data3";
            case 4:
                return "data4";
            case 5:
                return "data5";
            case 6:
                return "data6";
            case 7:
                return "data7";
            case 8:
                return "data8";
            case 9:
                return "data9";
            case 10:
                return "data10";
            case 11:
                return "data11";
            case 12:
                return "data12";
            case 13:
                return "data13";
            case 14:
                return "data14";
            case 15:
                return "data15";
        }

        throw new IndexOutOfBoundsException(
                "Chain item does not have data field " + index);
    }

    private String getData(int index) {
        switch (index) {
            case 1:
                return data1;
            case 2:
                return data2;
            case 3:
                return data3;
            case 4:
                return data4;
            case 5:
                return data5;
            case 6:
                return data6;
            case 7:
                return data7;
            case 8:
                return data8;
            case 9:
                return data9;
            case 10:
                return data10;
            case 11:
                return data11;
            case 12:
                return data12;
            case 13:
                return data13;
            case 14:
                return data14;
            case 15:
                return data15;
        }

        throw new IndexOutOfBoundsException(
                "Chain item does not have data field " + index);
    }

    /**
     * Writes raw text without touching intArrayCache; the public setters clear or refresh the
     * cache themselves.
     */
    private void setData(int index, String value) {
        switch (index) {
            case 1:
                data1 = value;
                break;
            case 2:
                data2 = value;
                break;
            case 3:
                data3 = value;
                break;
            case 4:
                data4 = value;
                break;
            case 5:
                data5 = value;
                break;
            case 6:
                data6 = value;
                break;
            case 7:
                data7 = value;
                break;
            case 8:
                data8 = value;
                break;
            case 9:
                data9 = value;
                break;
            case 10:
                data10 = value;
                break;
            case 11:
                data11 = value;
                break;
            case 12:
                data12 = value;
                break;
            case 13:
                data13 = value;
                break;
            case 14:
                data14 = value;
                break;
            case 15:
                data15 = value;
                break;
            default:
                throw new IndexOutOfBoundsException(
                        "Chain item does not have data field " + index);
        }
    }

    @Override
    public int getInt(int index, int defaultValue) {
        try {
            return Integer.parseInt(getData(index));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public void setInt(int index, int value) {
        setData(index, Integer.toString(value));
        // Drops any cached list so a later getIntArray parses the new text.
        intArrayCache.remove(index);

    }

    @Override
    public String getString(int index) {
        String value = getData(index);
        return value == null ? "" : value;
    }

    @Override
    public void setString(int index, String value) {
        setData(index, value);
        intArrayCache.remove(index);
    }

    @Override
    public boolean getBoolean(int index, boolean defaultValue) {
        // Stored as 1 or 0; any value above zero reads true, so "5" is true and "-1" false, and
        // unparseable text gives the default.
        return getInt(index, defaultValue ? 1 : 0) > 0;
    }

    @Override
    public void setBoolean(int index, boolean value) {
        setData(index, Integer.toString(value ? 1 : 0));
        intArrayCache.remove(index);
    }

    @Override
    public int[] getIntArray(int index, int[] defaultValue) {
        // A cached array is returned as the same instance each time, so changing it changes what
        // later calls see.
        int[] array = intArrayCache.get(index);
        if (array == null) {
            String data = getData(index);

            if (data == null)
                array = defaultValue;
            else
                array = ArrayUtils.parseIntList(data, defaultValue);

            // A null default becomes an empty array, so the result and the cached entry are never
            // null.
            if (array == null)
                array = new int[0];

            // The result is cached even when it came from the default, so a later call with
            // another default for the same unset slot still gets the first one.
            intArrayCache.put(index, array);
        }

        return array;
    }

    @Override
    public void setIntArray(int index, int[] values) {
        if (values == null)
            values = new int[0];

        // The given array itself is cached, so changing it afterwards alters what getIntArray
        // returns but not the stored text.
        intArrayCache.put(index, values);

        // An empty list is stored as an empty string rather than null, so once reloaded it goes to
        // parseIntList instead of straight to the default.
        if (values.length == 0)
            setData(index, "");
        else
            setData(index, ArrayUtils.joinIntList(values));
    }

    @Override
    public long getOrder() {
        return prio;
    }

    @Override
    public long setOrder(long priority) {
        long old = this.prio;
        prio = priority;
        return old;
    }
}
