package tiny.lib.misc.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import tiny.lib.misc.AppContext;

/**
 * The Class ResourceUtils.
 */
public class ResourceUtils {

	private static HashMap<String, String> extraCache = new HashMap<String, String>();
	
	/**
	 * Dp to px.
	 *
	 * @param dp the dp
	 * @return the int
	 */
	public static int dpToPx(int dp) {
		// Rounded to the nearest pixel, e.g. 16 dp at density 1.5 gives 24 px, and 10 dp at 1.33
		// gives 13 px.
		float density = AppContext.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}
	
	/**
	 * Read raw text.
	 *
	 * @param context the context
	 * @param resId the res id
	 * @return the string
	 */
	public static String readRawText(Context context, int resId) {
		// The raw resource is decoded as UTF-8. available() only sizes the initial buffer and does
		// not limit how much is read.
		InputStream is = context.getResources().openRawResource(resId);
		InputStreamReader isw = new InputStreamReader(is, Charset.forName("UTF8"));
		StringBuilder buffer = null;
		
		try {			
			int len = is.available();
			buffer = new StringBuilder(len);
			int num = 0;
			char[] bytes = new char[512];			
			// Reading continues until read returns -1 at the end of the stream.
			do {
				num = isw.read(bytes);
				if (num > 0) {
					buffer.append(bytes, 0, num);
				}				
			} while (num >= 1);
			
		} catch (IOException e) {
			// If reading fails after the buffer exists, the text read so far is returned.
			e.printStackTrace();
		} finally {
			try {				
				// Closing the reader also closes the underlying resource stream.
				isw.close();				
			} catch (IOException e2) {
				//
			}
		}		
		return buffer != null ? buffer.toString() : null;
	}
	
	/**
	 * Resolve id.
	 *
	 * @param res the res
	 * @param packageName the package name
	 * @param type the type
	 * @param name the name
	 * @return the int
	 */
	public static int resolveId(Resources res, String packageName, String type, String name) {
		// Null Resources gives 0, the same value getIdentifier returns for "not found".
		return res != null ? res.getIdentifier(name, type, packageName) : 0;
	}
	
	/**
	 * Gets the resource id.
	 *
	 * @param context the context
	 * @param defType the def type
	 * @param name the name
	 * @return the resource id
	 */
	public static int getResourceId(Context context, String defType, String name) {
		// A null context gives 0, so callers treat it like a missing resource.
		return context != null ? resolveId(context.getResources(), context.getPackageName(), defType, name) : 0;
	}

	/** The cache of resolved strings. */
	private static HashMap<String, String> valueCache = new HashMap<String, String>();
	
	/**
	 * Gets the string.
	 *
	 * @param context the context
	 * @param name the name
	 * @param defValue the def value
	 * @return the string
	 */
	public static String getString(Context context, String name, String defValue) {
		// defValue is returned when no string resource of that name exists in this package or when
		// loading it fails.
		String result = defValue;
		int resId = getResourceId(context, "string", name);
		if (resId != 0) {
			try {
				result = context.getString(resId);
			} catch (Resources.NotFoundException e) {
				//
			}
		}		
		return result;
	}

	/**
	 * Gets the cached string.
	 *
	 * @param context the context
	 * @param name the name
	 * @param defValue the def value
	 * @return the cached string
	 */
	public static String getCachedString(Context context, String name, String defValue) {
		// The cache is keyed by name only. The first result, even a default or null, is returned
		// later regardless of context or defValue.
		if (!valueCache.containsKey(name)) {
			String value = getString(context, name, defValue);
			valueCache.put(name, value);
		}
		return valueCache.get(name);
	}
	
	/**
	 * Gets the formatted string.
	 *
	 * @param context the context
	 * @param name the name
	 * @param defValue the def value
	 * @param args the args
	 * @return the formatted string
	 */
	public static String getFormattedString(Context context, String name, String defValue, Object...args) {
		String result = defValue;
		int resId = getResourceId(context, "string", name);
		if (resId != 0) {
			try {
				// Format arguments are applied only when the resource resolves. When the name is
				// unknown, defValue is returned as is, without formatting.
				result = context.getString(resId, args);
			} catch (Resources.NotFoundException e) {
				result = String.format(defValue, args);
			}
		}		
		return result;
	}

	/**
	 * Gets the resource id by path.
	 *
	 * @param context the context
	 * @param idPath the id path
	 * @return the resource id by path
	 * @example R.string.title
	 */
	public static int getResourceIdByPath(Context context, String idPath) {
		int result = 0;
		try {
			String packageName;
			String resourceType;
			String resourceName;

			// "R.string.title" uses this package, and "pkg.R.string.title" uses pkg. The package
			// prefix is taken as one segment only. Too few parts throw, which is caught, and give
			// 0.
			String[] split = idPath.split("\\.");
			if (split != null && split.length > 0) {
				int offs = 0;
				if (!split[offs].equals("R")) {
					packageName = split[offs++];
				} else {
					packageName = context.getPackageName();
				}

				resourceType = split[++offs];
				resourceName = split[++offs];

				result = context.getResources().getIdentifier(resourceName, resourceType, packageName);
			}

		}
		catch (Exception ex) {
			//
		}

		return result;
	}

	/**
	 * Gets the integer res.
	 *
	 * @param context the context
	 * @param name the name
	 * @param defValue the def value
	 * @return the integer res
	 */
	public static int getIntegerRes(Context context, String name, int defValue) {
		// defValue is used only when no integer resource of that name exists.
		int result = defValue;
		int resId = getResourceId(context, "integer", name);
		if (resId != 0) {
			result = context.getResources().getInteger(resId);
		}
		return result;
	}
}
