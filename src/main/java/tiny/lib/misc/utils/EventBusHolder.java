/*
 * Holds the process-wide EventBus that postGlobal posts to.
 */
package tiny.lib.misc.utils;

final class EventBusHolder {
	static final EventBus defaultBus = new EventBus();

}
