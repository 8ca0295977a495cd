package tiny.lib.misc.app.contract;

/**
 * Root of the contracts (Cacheable, Expirable, Reloadable) that the library's components declare.
 */
public interface BaseAction {
}
