/*
 * Decodes drawable resources into bitmaps through one shared options object. The options are
 * configured once when the class loads and reused by every decodeResource call.
 */
package tiny.lib.misc.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapDecoder {
	private static BitmapFactory.Options decodeOptions;
	static {
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inInputShareable = true;
		decodeOptions.inPurgeable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			decodeOptions.inMutable = false;
		}

	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id, decodeOptions);
	}
}
