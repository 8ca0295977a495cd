/*
 * Chooses, for a CPU architecture, the LibraryExtractor that holds the tinymisc binary built for
 * it. The library name comes from TinymiscBase, and this class only maps each arch value to its
 * own extractor class.
 */
package tiny.lib.misc.utils;

import tiny.lib.misc.extract.LibraryExtractor;

/**
 * A factory for creating RawData objects.
 */
public class RawDataFactory extends TinymiscBase {


	/** {@inheritDoc} */
	@Override
	public LibraryExtractor findBinaryFor(CpuArch arch) {
		// Stays null for any arch value that no case lists, so callers must handle a null
		// extractor; a null arch throws NullPointerException at the switch.
		LibraryExtractor result = null;
		switch (arch) {
			case ArmeabiV7:
				result = new LibTinymisc_Armeabiv7a_RawData();
				break;

			case Armeabi:
				result = new LibTinymisc_Armeabi_RawData();
				break;

			case Arm64eabiV8:
				result = new RawDataArm64();
				break;

			case MipsR2Sf:
				result = new LibTinymisc_Mipsr2sf_RawData();
				break;

			case MipsR2:
				result = new LibTinymisc_Mipsr2_RawData();
				break;

			case Mips:
				result = new LibTinymisc_Mips_RawData();
				break;

			case x86_64:
				result = new RawDataX86_64();
				break;

			case Mips64:
				result = new RawDataMips64();
				break;

			case x86:
				result = new LibTinymisc_X86_RawData();
				break;
		}

		return result;
	}
}
