package tiny.lib.phone.utils;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The contract of the SMS content provider.
 */
public final class SmsContract implements BaseColumns {

	/**
	 * Columns of this provider include _ID and _COUNT from BaseColumns.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
