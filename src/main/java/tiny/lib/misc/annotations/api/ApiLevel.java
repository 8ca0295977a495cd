package tiny.lib.misc.annotations.api;

/**
 * Marks a method whose platform counterpart depends on the API level.
 */
public @interface ApiLevel {
}
