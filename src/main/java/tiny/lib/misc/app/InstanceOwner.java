package tiny.lib.misc.app;

/**
 * An activity of this library, known to ActivityStack by an id that survives recreation.
 */
public interface InstanceOwner {
    int getInstanceId();
}
