/*
 * Immutable pair of a page's fragment class and the arguments it is created with.
 */
package tiny.lib.misc.app;

import android.os.Bundle;

final class PageEntry {
    final Class<?> clazz;
    final Bundle args;

    PageEntry(final Class<?> clazz, final Bundle args) {
        this.clazz = clazz;
        this.args = args;
    }

}
