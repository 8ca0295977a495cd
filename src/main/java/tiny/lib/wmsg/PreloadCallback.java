/*
 * Visitor that runs the host provider's preload on each visited store with the manager's loader
 * client, ignoring the result.
 */
package tiny.lib.wmsg;

import tiny.lib.misc.utils.collect.Visitor;

class PreloadCallback implements Visitor<WebMessageStore> {
    final WebMessageManager manager;

    PreloadCallback(WebMessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(WebMessageStore store) {
        manager.host.preload(manager.loader, store);
    }
}
