/*
 * Loads a native library by extracting the binary that matches the device CPU. A static
 * initializer builds an ordered list of acceptable architectures from Build.CPU_ABI by repeatedly
 * trimming the last hyphen segment. loadLibrary obtains the LibrarySource instance through
 * AppContext, takes the extractor for the first architecture that has one, unpacks it into a
 * temporary file in the cache directory, loads it with System.load and then deletes the file.
 * Classes whose library loaded are remembered so that repeat calls return at once.
 */
package tiny.lib.misc.utils;

import android.os.Build;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.extract.LibraryExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeLoader {

    /**
     * Only TRUE is ever stored, so a failed load is retried on the next call.
     */
    private static HashMap<Class<?>, Boolean> loadedClasses = new HashMap<Class<?>, Boolean>();
    private static HashMap<String, Boolean> loadedNames = new HashMap<String, Boolean>();
    private static CpuArch[] supportedArchs;
    private static CpuArch[] fallbackArchs;

    static {
        String abiName = Build.CPU_ABI;
        List<CpuArch> list = new ArrayList<CpuArch>(10);
        // Example: "armeabi-v7a" maps to ArmeabiV7, is trimmed to "armeabi" which maps to Armeabi,
        // then to "" which ends the loop, giving [ArmeabiV7, Armeabi] in preference order.
        for (;;) {
            CpuArch arch = archForAbi(abiName);
            if (!list.contains(arch)) {
                list.add(arch);
            }
            int idx = abiName.lastIndexOf('-');
            if (idx < 0) {
                abiName = "";
            } else {
                abiName = abiName.substring(0, idx);
            }
            if (abiName.length() <= 0) {
                break;
            }
        }
        supportedArchs = list.toArray(new CpuArch[list.size()]);

        // fallbackArchs is supportedArchs with the empty entry appended at the end.
        list.add(CpuArch.empty);
        fallbackArchs = list.toArray(new CpuArch[list.size()]);
    }

    private static LibraryExtractor findBinary(LibrarySource ls) {
        LibraryExtractor extr = null;
        // The first architecture with a binary wins, so the device's most specific ABI is
        // preferred.
        for (CpuArch arch : supportedArchs) {
            extr = ls.findBinaryFor(arch);
            if (extr != null) {
                break;
            }
        }
        return extr;
    }

    public static CpuArch archForAbi(String abiName) {
        if (!StringUtils.isEmpty((CharSequence) abiName)) {
            String name = abiName.toLowerCase();
            // Matching is by prefix in enum order, so longer names precede their prefixes (e.g.
            // "mips-r2-sf" before "mips-r2" before "mips"), and the empty entry, being last,
            // matches any name not matched earlier.
            for (CpuArch arch : CpuArch.values()) {
                if (name.startsWith(arch.abiName)) {
                    return arch;
                }
            }
            throw new RuntimeException("Unsupported arch " + name);
        }
        // An empty ABI name defaults to Armeabi.
        return CpuArch.Armeabi;
    }

    public static void loadLibrary(Class<? extends LibrarySource> cls) {
        Boolean isLoaded = loadedClasses.get(cls);
        if (isLoaded != null && isLoaded) {
            return; // already loaded
        }
        LibrarySource ls = AppContext.getInstance(cls);
        if (ls == null) {
            throw new RuntimeException("Error loading " + cls.getName());
        }

        LibraryExtractor extr = findBinary(ls);
        if (extr == null) {
            throw new RuntimeException("Can't find library " + ls.getLibraryName());
        }

        File cacheDir = AppContext.getAppContext().getCacheDir();
        // Makes sure the cache directory exists before a temporary file is placed in it.
        cacheDir.mkdirs();
        File file = LibraryExtractor.getTempFile(cacheDir);
        if (file == null) {
            throw new RuntimeException("Can't find location of library " + ls.getLibraryName());
        }
        try {
            if (!extr.extractTo(file)) {
                throw new IOException("Unpack error");
            }
            // System.load needs an absolute path, unlike System.loadLibrary.
            System.load(file.getAbsolutePath());
            loadedClasses.put(cls, Boolean.TRUE);
        } catch (Exception ex) {
            throw new RuntimeException("Can't extract " + file.getAbsolutePath(), ex);
        } finally {
            // The extracted file is removed whether loading succeeded or failed.
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
