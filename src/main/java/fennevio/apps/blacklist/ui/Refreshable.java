/*
 * Declares a single no-argument refresh method, with no result, for implementers to define.
 */
package fennevio.apps.blacklist.ui;

public interface Refreshable
  {
  void refresh();
  }
