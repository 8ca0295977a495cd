/*
 * Downloads remote messages into local stores and asks the host to show them, with all work queued
 * on a background handler. preloadMessages queues code 1; WebMessageHandler then calls preload,
 * which runs at most once per preloadInterval and blocks on each HTTP future. preload fetches a
 * state string, and only when it differs from the saved state does it fetch the id list and every
 * message. It passes them to StoreCollector, saves the state unless a read failed, runs
 * PreloadCallback over all stored rows, and then posts the callback. scheduleReload queues code 2,
 * which shows each store. The timestamp and the state both live in the "wmsg" preferences.
 */
package tiny.lib.wmsg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

import tiny.lib.http.HttpClient;
import tiny.lib.http.Response;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.QueueingHandler;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.TaskExecutor;
import tiny.lib.sorm.ObjectQueries;

public class WebMessageManager {

  static final String TAG = "WebMessages";

  final WebMessageProvider host;
  final HttpClient loader;
  private final SharedPreferences prefs;
  /**
   * Minimum number of milliseconds between two preloads, measured from the stored preload
   * timestamp.
   */
  private long preloadInterval;
  /**
   * Set when the id list or any message could not be fetched. It stops the new state from being
   * saved, so the next preload still sees a change and retries.
   */
  private boolean readFailed;

  private final Handler.Callback callback = new WebMessageHandler(this);

  private final QueueingHandler handler = TaskExecutor.newHandler(TAG, callback);

  public WebMessageManager(HttpClient loader, WebMessageProvider host) {
    // Uses the host's refresh interval as the preload interval.
    this(loader, host, host.refreshInterval());
  }

  public WebMessageManager(HttpClient loader, WebMessageProvider host, long preloadInterval) {
    this.loader = loader;
    this.host = host;
    this.prefs = AppContext.getContext().getSharedPreferences("wmsg", Context.MODE_PRIVATE);
    this.preloadInterval = preloadInterval;
  }

  public static WebMessageManager getInstance() {
    return ManagerHolder.manager;
  }

  final void onReloadMessage() {
    // Handles code 2 by visiting the host's stores with MessageStoreCallback, which shows each
    // one.
    host.storeQuery().visit(new MessageStoreCallback(this));
  }

  /**
   * Blocks the calling thread on every HTTP request. Exceptions propagate to WebMessageHandler,
   * which then runs the callback itself.
   */
  void preload(Runnable callback) throws InterruptedException, ExecutionException, JSONException {

    // When the interval has not passed, all loading is skipped, but the callback below is still
    // posted.
    if (shouldPreload()) {

      List<WebMessageStore> loadedStores;

      Response<String> response = loader.execute(new HttpStringLoader(host.stateUrl())).get();
      if (response != null) {
        Logger.debug(TAG, "Received state %s", response.getBody());
        // Only a state body that differs from the saved one triggers a full download of the id
        // list and messages.
        if (stateChanged(response.getBody())) {
          Logger.debug(TAG, "State changed");
          loadedStores = loadStoredMessages();

          host.storeQuery().visit(new StoreCollector(this, loadedStores));

          // A partial download leaves the old state saved, so the state still counts as changed
          // next time.
          if (!readFailed)
            saveState(response.getBody());
        }
      }

      // Runs on every due preload, whether or not the state changed.
      ObjectQueries.query(WebMessageStore.class).toList().visit(new PreloadCallback(this));
    }

    if (callback != null)
      AppContext.post(callback);
  }

  /**
   * Writes the new timestamp as soon as a preload is due, before any loading, so a failed preload
   * waits a full interval before it retries. Example: with an interval of 3600000, last 1000 and
   * now 3602001, the difference is 3601001, so a preload runs.
   */
  private boolean shouldPreload() {
    boolean preload = false;
    long last = prefs.getLong("mwsg_preload_time", 0);
    long now = System.currentTimeMillis();

    // A timestamp in the future, such as one left by a clock change, counts as 0, which makes the
    // preload due.
    if (last > now) {
      last = 0;
    }

    if (Math.abs(now - last) > preloadInterval) {
      preload = true;
      prefs.edit().putLong("mwsg_preload_time", now).commit();
    }

    return preload;
  }

  private void saveState(String state) {
    Logger.debug(TAG, "saveState(): %s", state);
    prefs.edit().putString("wmsg_state", state).commit();
  }

  /**
   * stored.equals(null) is false, so a null state always counts as changed.
   */
  protected boolean stateChanged(String state) {
    String stored = prefs.getString("wmsg_state", "");
    return !stored.equals(state);
  }

  /**
   * Fills the host's store for the id with the fetched body and saves it. Returns null and sets
   * readFailed when the request throws, yields no response or yields an empty body.
   */
  private WebMessageStore readMessage(long messageId) {
    try {

      WebMessageStore store = host.getStore(messageId);
      Response<String> result = loader.execute(new HttpStringLoader(host.messageUrl(messageId)))
          .get();
      if (result != null && StringUtils.isNotEmpty(result.getBody())) {
        store.messageId = messageId;
        store.data = result.getBody();
        store.save();
        return store;
      }
    } catch (Exception e) {
      Logger.warn(TAG, "readMessage()");
    }

    readFailed = true;
    return null;
  }

  /**
   * Parses the body as a JSON array of numeric ids; for example, [3, 7] fetches messages 3 and 7.
   * Failed messages are left out of the list, and a malformed body throws JSONException.
   */
  private List<WebMessageStore> loadStoredMessages() throws InterruptedException, ExecutionException, JSONException {

    List<WebMessageStore> result = new ArrayList<WebMessageStore>();
    Response<String> response = loader.execute(new HttpStringLoader(host.messagesUrl())).get();
    // Resets the flag for this run; any later readMessage failure sets it again.
    readFailed = response == null;
    if (response != null) {
      JSONArray ids = new JSONArray(response.getBody());
      for (int i = 0, e = ids.length(); i < e; ++i) {
        long id = ids.getLong(i);
        WebMessageStore message = readMessage(id);
        if (message != null)
          result.add(message);
      }
    }

    return result;
  }

  /**
   * Returns at once; the callback runs after the queued preload.
   */
  public void preloadMessages(Runnable callback) {
    Logger.debug(TAG, "preloadMessages()");
    // 1: preload messages
    handler.obtainMessage(1, callback).sendToTarget();
  }

  public void scheduleReload() {
    // 2: reload messages, unless a preload is pending
    if (!handler.hasMessages(1))
      handler.sendEmptyMessage(2);
  }
}
