package tiny.lib.wmsg;

import tiny.lib.http.HttpClient;
import tiny.lib.misc.AppContext;

/**
 * Holder of singleton instance of message manager
 */
class ManagerHolder {
    private ManagerHolder() {
    }

    /**
     * Built when the holder class is first used, so the provider is looked up once, lazily.
     */
    static WebMessageManager manager = new WebMessageManager(
            new HttpClient(1, 5, 5000L),
            AppContext.getComponent(WebMessageProvider.class));
}
