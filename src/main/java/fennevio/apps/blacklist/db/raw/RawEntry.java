/*
 * Persistent blacklist entry row in entries, tied to a list by listId. Besides the stored columns
 * it keeps derived fields: a dial-digits form, a lowercase form and a phone-number flag. These are
 * recomputed on each read and write, so after number is changed they are current only once one of
 * those has run.
 */
package fennevio.apps.blacklist.db.raw;

import fennevio.apps.blacklist.utils.PhoneUtils;

import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.annotations.ColumnDef;
import tiny.lib.sorm.annotations.TableName;

@TableName(name = "entries")
public class RawEntry extends PersistentDbObject {

    public static final String _entryType = "entryType";
    public static final String _isGenName = "isGenName";
    public static final String _listId = "listId";
    public static final String _name = "name";
    public static final String _number = "number";

    @ColumnDef
    private int entryType;
    @ColumnDef
    public boolean isGenName;
    @ColumnDef
    public int listId;
    @ColumnDef
    public String name;
    @ColumnDef
    public String number;

    public boolean isNumberLike;

    public String numberLowercase;

    public String numberFormatted;

    public EntryType type = EntryType.Number;

    private void updateNumberFields() {
        numberFormatted = PhoneUtils.normalizeToDialDigits(number);
        numberLowercase = number == null ? "" : number.toLowerCase();

        // isNumberLike is only recomputed for Number entries; other types keep their previous
        // value, false on a new object.
        if (type == EntryType.Number)
            isNumberLike = PhoneUtils.isPhoneNumber(number);
    }

    @Override
    protected void onWrite() {
        super.onWrite();
        // A null type is stored as Number's code, but the type field itself stays null.
        entryType = type != null ? type.code : EntryType.Number.code;
        updateNumberFields();
    }

    @Override
    protected void onRead() {
        super.onRead();
        type = EntryType.fromCode(entryType);
        updateNumberFields();
    }
}
