/*
 * Handler callback that routes queued codes to WebMessageManager. Code 1 runs a preload with the
 * Runnable in obj, code 2 reloads stores, and other codes are ignored.
 */
package tiny.lib.wmsg;

import android.os.Handler;
import android.os.Message;

import tiny.lib.log.Logger;

class WebMessageHandler implements Handler.Callback {

  final WebMessageManager manager;

  WebMessageHandler(WebMessageManager manager) {
    this.manager = manager;
  }

  @Override
  public boolean handleMessage(Message msg) {
    try {
      switch (msg.what) {
      case 1:
        manager.preload((Runnable) msg.obj);
        break;

      case 2:
        manager.onReloadMessage();
        break;

      default:
        break;
      }
    } catch (Exception e) {
      Logger.debug(WebMessageManager.TAG, "handleMessage()", e);
      // preload posts its callback only after it finishes, so when it throws, the callback is run
      // directly here instead.
      if (msg.what == 1 && msg.obj != null) {
        ((Runnable) msg.obj).run();
      }
    }

    return true;
  }
}
