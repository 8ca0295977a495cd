package tiny.lib.phone.utils.phonenumber;

/**
 * Cannot be instantiated because its only constructor is private.
 */
public final class NumberUtil {

	private NumberUtil() {
	 // no public constructor	
	}
}
