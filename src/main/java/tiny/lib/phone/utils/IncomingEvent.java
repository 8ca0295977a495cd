package tiny.lib.phone.utils;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The contract of the MMS content provider; its parts are under the "part" path.
 */
public final class IncomingEvent implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://mms");
}
