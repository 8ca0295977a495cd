/*
 * Kind of change passed to ChangeListener.onChanged: insert, delete, or update.
 */
package tiny.lib.misc.utils;

public enum ChangeType {
	Insert,
	Delete,
	Update
}
