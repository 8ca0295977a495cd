/*
 * Stand-in for the embedded libtinymisc binary for x86_64: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class RawDataX86_64 extends BuiltTinymisc {
}
