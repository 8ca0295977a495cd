package tiny.lib.phone.number;

/**
 * Marker type of the comparators that PhoneNumbers keeps.
 */
public interface PhoneComparator {

}
