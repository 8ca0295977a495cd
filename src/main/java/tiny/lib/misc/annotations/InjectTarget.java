package tiny.lib.misc.annotations;

/**
 * What a LayoutTarget field receives.
 */
public enum InjectTarget {
    ContentView,
    ExActionBar
}
