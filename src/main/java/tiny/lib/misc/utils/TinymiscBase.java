package tiny.lib.misc.utils;

/**
 * Base source for the binaries of the tinymisc native library.
 */
public abstract class TinymiscBase extends LibrarySource {
	
	/** {@inheritDoc} */
	@Override
	public final String getLibraryName() {
		// Final, so every binary source reports the same library name.
		return "tinymisc";
	}
}
