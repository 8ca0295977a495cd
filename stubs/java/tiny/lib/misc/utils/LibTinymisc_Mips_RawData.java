/*
 * Stand-in for the embedded libtinymisc binary for mips: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class LibTinymisc_Mips_RawData extends BuiltTinymisc {
}
