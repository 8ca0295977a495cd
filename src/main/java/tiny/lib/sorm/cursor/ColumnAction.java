package tiny.lib.sorm.cursor;

/**
 * Source whose items are cached by the int value of one column.
 */
public interface ColumnAction<E> extends BaseAction<E> {
    String columnName();
}
