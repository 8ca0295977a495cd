/*
 * Pairs a fragment class with its arguments bundle, which LoadLogFragmentsRunnable leaves null for
 * the ALL page.
 */
package fennevio.apps.blacklist.ui;

import android.os.Bundle;

final class LogPageInfo
  {
  final Class<?> pageClass;
  final Bundle args;

  LogPageInfo( Class<?> pageClass , Bundle args )
    {
    this.pageClass = pageClass;
    this.args = args;
    }
  }
