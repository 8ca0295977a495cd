package tiny.lib.phone.number;

/**
 * Marker type of number helpers.
 */
public interface NumberRules {

}
