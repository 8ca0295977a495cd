/*
 * Visitor that passes each visited WebMessageStore, together with the manager's HTTP client, to
 * the manager's host for showing.
 */
package tiny.lib.wmsg;

import tiny.lib.misc.utils.collect.Visitor;

class MessageStoreCallback implements Visitor<WebMessageStore> {

  final WebMessageManager manager;

  MessageStoreCallback(WebMessageManager manager) {
    this.manager = manager;
  }

  @Override
  public void accept(WebMessageStore object) {
    manager.host.show(manager.loader, object);
  }
}
