/*
 * Stand-in for the embedded libtinymisc binary for arm64-v8a: hands out the library built for this
 * machine (see BuiltTinymisc).
 */
package tiny.lib.misc.utils;

public class RawDataArm64 extends BuiltTinymisc {
}
