/*
 * Stand-in for the embedded libtinymisc binary for armeabi: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class LibTinymisc_Armeabi_RawData extends BuiltTinymisc {
}
