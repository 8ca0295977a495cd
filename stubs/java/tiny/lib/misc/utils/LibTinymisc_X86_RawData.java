/*
 * Stand-in for the embedded libtinymisc binary for x86: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class LibTinymisc_X86_RawData extends BuiltTinymisc {
}
