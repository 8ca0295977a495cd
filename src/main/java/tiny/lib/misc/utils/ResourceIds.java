/*
 * Resolves fully qualified resource names to integer ids by reflection. A name such as
 * "android.R.color.background_dark" is split into the nested class "android.R$color" and the field
 * "background_dark". The static int is read and cached per name, with loaded classes cached per
 * root. The maps are static HashMaps with no synchronization.
 */
package tiny.lib.misc.utils;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Helper class to get resources by fully qualified names. Resources can be for
 * example com.android.internal.R.style.Theme_Light or
 * android.R.color.background_dark<br>
 * This class caches all resource ids.
 */
public class ResourceIds {

    /**
     * When true, lookup misses throw instead of returning null or a default.
     */
    private static boolean debug = false;

    private static final HashMap<String, Class<?>> internalRClasses = new HashMap<String, Class<?>>();
    private static final HashMap<String, Class<?>> androidRClasses = new HashMap<String, Class<?>>();
    private static final HashMap<String, Object> valueCache = new HashMap<String, Object>();

    private static Class<?> classForName(String prefix, String clsn) {
        String name = prefix + clsn;
        try {
            return Class.forName(name);
        } catch (Exception ex) {
            throw new RuntimeException("Can't find class '" + name + "'");
        }
    }

    private static Class<?> getClassCached(HashMap<String, Class<?>> cache, String clsn, String prefix) {
        Class<?> tc = cache.get(clsn);
        if (tc == null) {
            // An unknown nested class always throws, whether debug is set or not.
            tc = classForName(prefix, clsn);
            cache.put(clsn, tc);
        }
        return tc;
    }

    /**
     * Example: "android.R.color.background_dark" gives afterType "color.background_dark" and lat
     * 5, so clsn is "color" and fldn is "background_dark".
     */
    private static Field findResourceField(String fqResName) {
        HashMap<String, Class<?>> cache;
        String type;
        String prefix;
        if (fqResName.startsWith("com.android.internal.R.")) {
            cache = internalRClasses;
            type = "com.android.internal.R.";
            prefix = "com.android.internal.R$";
        } else if (fqResName.startsWith("android.R.")) {
            cache = androidRClasses;
            type = "android.R.";
            prefix = "android.R$";
        } else {
            // Names under an unknown root yield null unless debug is set.
            if (debug) {
                throw new RuntimeException("Unknown prefix of resource '" + fqResName + "'");
            } else {
                return null;
            }
        }
        String afterType = fqResName.substring(type.length());
        int lat = afterType.indexOf('.');
        // lat < 1 rejects both a missing dot (-1) and an empty class segment (0).
        if (lat < 1) {
            throw new RuntimeException("Not a valid fq resource name " + fqResName);
        }

        String clsn = afterType.substring(0, lat);
        Class<?> tc = getClassCached(cache, clsn, prefix);

        String fldn = afterType.substring(lat + 1);
        Field fld = null;
        try {
            fld = tc.getDeclaredField(fldn);
            fld.setAccessible(true);
        } catch (Exception ex) {
            // Without debug, a missing field yields null, and the caller falls back to its
            // default.
            if (debug) {
                throw new RuntimeException("Can't find resource " + fqResName, ex);
            }
        }
        return fld;
    }

    public static int getResourceId(String fqResName) {
        return getResourceId(fqResName, 0);
    }

    public static int getResourceId(String fqResName, int def) {
        if (fqResName == null) {
            throw new NullPointerException("fqResName is null");
        }
        // Only successful reads are cached; a name that misses is resolved again on every call.
        Integer val = (Integer) valueCache.get(fqResName);
        if (val != null) {
            return val;
        }
        Field fld = findResourceField(fqResName);
        if (fld == null) {
            if (debug) {
                throw new RuntimeException("Can't find field for " + fqResName);
            }
            return def;
        }
        int ret = def;
        try {
            // R fields are static, so the instance is null.
            ret = fld.getInt(null);
            valueCache.put(fqResName, ret);
        } catch (Exception ex) {
            throw new RuntimeException("Can't get resource value " + fqResName, ex);
        }
        return ret;
    }
}
