/*
 * Callback receiving the notifier, the affected item, and the change kind.
 */
package tiny.lib.misc.utils;

public interface ChangeListener<T> {
	void onChanged(ChangeNotifier<T> holder, T item, ChangeType op);
}
