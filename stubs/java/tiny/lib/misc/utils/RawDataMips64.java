/*
 * Stand-in for the embedded libtinymisc binary for mips64: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class RawDataMips64 extends BuiltTinymisc {
}
