/*
 * Stand-in for the binaries of libtinymisc that the RawData classes embed, one per ABI: every
 * RawData class hands out the stand-in library that the build compiles for this machine from
 * stubs/native/tinymisc.c. Its path is the setting (system property) "tinymisc.library".
 */
package tiny.lib.misc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import tiny.lib.misc.extract.LibraryExtractor;

abstract class BuiltTinymisc extends LibraryExtractor {
    @Override
    public boolean extractTo(File file) {
        String path = System.getProperty("tinymisc.library");
        if (path == null || !new File(path).isFile())
            return false;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
