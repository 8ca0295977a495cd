/*
 * Lists three position labels: first, last, and the one before last.
 */
package tiny.lib.misc.ui;

public enum ItemPosition {
	First, Last, BeforeLast
}
