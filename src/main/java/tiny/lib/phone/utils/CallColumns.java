/*
 * Declares no columns beyond those it inherits from BaseColumns.
 */
package tiny.lib.phone.utils;

import android.provider.BaseColumns;

public interface CallColumns extends BaseColumns {

}
