/*
 * Runnable that stops the given WMsgService; any exception thrown by stopSelf is logged instead of
 * propagated.
 */
package tiny.lib.wmsg;

import tiny.lib.log.Logger;

class StopServiceTask implements Runnable {

  final WMsgService service;

  StopServiceTask(WMsgService service) {
    this.service = service;
  }

  @Override
  public void run() {
    try {
      service.stopSelf();
    } catch (Exception e) {
      Logger.error("WMsgService", "run()", e);
    }
  }
}
