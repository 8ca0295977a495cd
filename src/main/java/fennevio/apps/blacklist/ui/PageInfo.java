/*
 * Holds the fragment class and argument bundle for one pager page; the arguments may be null.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;

final class PageInfo {
    final Class<?> type;
    final Bundle arguments;

    PageInfo(final Class<?> type, final Bundle arguments) {
        this.type = type;
        this.arguments = arguments;
    }
}
