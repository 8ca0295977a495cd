/*
 * Visitor that removes stored messages missing from the given list. Each visited row whose
 * messageId matches no entry in stores is discarded through the provider, which removes its cache
 * files and row, and is then deleted again directly. The id match is a linear scan per row.
 */
package tiny.lib.wmsg;

import java.util.List;

import tiny.lib.misc.utils.collect.Visitor;

class StoreCollector implements Visitor<WebMessageStore> {
    final WebMessageManager manager;
    final List stores;

    StoreCollector(WebMessageManager manager, List stores) {
        this.manager = manager;
        this.stores = stores;
    }

    @Override
    public void accept(final WebMessageStore stored) {
        boolean done = false;
        for (int j = 0, size = stores.size(); j < size; ++j) {
            if (((WebMessageStore) stores.get(j)).messageId == stored.messageId) {
                done = true;
                break;
            }
        }

        if (!done) {
            manager.host.discard(stored);
            stored.delete();
        }
    }
}
