package tiny.lib.misc.app;

/**
 * A preference host that the PreferenceManager tells of its activity's stop (registered between
 * onStart and onStop).
 */
public interface PreferenceLifecycleListener {
}
