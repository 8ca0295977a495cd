/*
 * Stand-in for the embedded libtinymisc binary for armeabi-v7a: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class LibTinymisc_Armeabiv7a_RawData extends BuiltTinymisc {
}
