/*
 * Final class that declares no members at all.
 */
package tiny.lib.phone.utils;

public final class Constants {
}
