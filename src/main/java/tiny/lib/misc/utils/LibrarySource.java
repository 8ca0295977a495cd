/*
 * Supplies a native library's name and an extractor per CPU arch; NativeLoader treats null as no
 * binary.
 */
package tiny.lib.misc.utils;

import tiny.lib.misc.extract.LibraryExtractor;

public abstract class LibrarySource {

	public abstract LibraryExtractor findBinaryFor(CpuArch arch);

	public abstract String getLibraryName();

}
