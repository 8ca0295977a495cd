/*
 * Stand-in for the embedded libtinymisc binary for mips-r2: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class LibTinymisc_Mipsr2_RawData extends BuiltTinymisc {
}
