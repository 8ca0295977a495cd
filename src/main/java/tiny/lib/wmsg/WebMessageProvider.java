package tiny.lib.wmsg;

import java.net.URL;

import tiny.lib.http.HttpClient;
import tiny.lib.misc.utils.collect.VisitableList;

/**
 * preload and show return true when the message script evaluates truthy. getStore returns the row
 * for an id.
 */
public interface WebMessageProvider {
    boolean preload(HttpClient client, WebMessageStore store);

    boolean show(HttpClient client, WebMessageStore store);

    void discard(WebMessageStore store);

    URL messageUrl(long id);

    URL messagesUrl();

    WebMessageStore getStore(long messageId);

    URL stateUrl();

    VisitableList<WebMessageStore> storeQuery();

    long refreshInterval();
}
