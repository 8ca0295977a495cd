package tiny.lib.phone.utils.phonenumber;

/**
 * Cannot be instantiated because its only constructor is private.
 */
public final class ParserUtil {

	private ParserUtil() {
	 // no public constructor	
	}
}
