/*
 * Evaluates a message's stored script against its persisted row to decide whether that message may
 * be preloaded or shown, and manages the message's cached files. The constructor builds one
 * ScriptParser. It registers the built-in rules, then whatever a subclass adds through
 * defineRules. preload and show parse the row's JSON data into a fresh scope and set the
 * "showing", "http_client" and "store" variables that the rules read. They return whether the
 * script result is truthy. Files named in a script are downloaded into a per-message cache
 * directory during preload and only looked up during show.
 */
package tiny.lib.wmsg;

import android.os.Environment;

import java.io.File;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import tiny.lib.http.HttpClient;
import tiny.lib.http.Request;
import tiny.lib.http.Response;
import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.utils.ReflectUtils;
import tiny.lib.misc.utils.StringUtils;
import tiny.lib.misc.utils.collect.VisitableList;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.wmsg.script.Operators;
import tiny.lib.wmsg.script.ScriptParser;
import tiny.lib.wmsg.script.ScriptScope;

public abstract class AbsWebMessage implements WebMessageProvider {
    /**
     * One parser serves every preload and show call; the rules are registered once, and each run
     * gets its own scope from createContext.
     */
    private final ScriptParser engine;

    public AbsWebMessage() {
        engine = new ScriptParser();
        // setupRules calls the abstract defineRules, so a subclass override runs before the
        // subclass constructor body and must not rely on the subclass's own instance fields.
        setupRules();
    }

    /**
     * Returns the cache root plus the message id (message 42 maps to <cache>/42), creating it if
     * needed. External cache is used when media is mounted, otherwise internal cache. The result
     * is null when no root is available, when a plain file in the way can't be deleted, or when
     * mkdirs fails.
     */
    protected static File cacheDir(final long messageId) {
        File parent = null;

        // Find the dir to save cached files
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            parent = AppContext.getContext().getExternalCacheDir();
        } else {
            parent = AppContext.getContext().getCacheDir();
        }

        if (parent != null) {
            parent = new File(parent, Long.toString(messageId));
            // When a plain file is deleted successfully, this test is false. The else-if then
            // finds the path missing and creates the directory.
            if (parent.exists() && !parent.isDirectory() && !parent.delete()) {
                Logger.warnf("AbsWebMessage", "getCachedFileName(): failed to delete file %s!", parent);
                parent = null;
            } else if (!parent.exists() && !parent.mkdirs()) {
                Logger.warnf("AbsWebMessage", "getCachedFileName(): failed to create directory %s!", parent);
                parent = null;
            }
        }

        return parent;
    }

    /**
     * The file is named by the MD5 of the uri, so the same uri within one message always maps to
     * the same cache file.
     */
    protected static File cachedFile(final long messageId, final String uri) {
        File result = cacheDir(messageId);
        if (result != null) {
            result = new File(result, StringUtils.md5(uri));
        }
        return result;
    }

    /**
     * The strings passed after the owner match the argument keys each rule reads from its
     * JsonTable. Entries starting with "$" are read-only values rather than checks.
     */
    private void setupRules() {
        engine.defineAlias("and", "msg");
        engine.defineFunction("message", new MessageRule(this, "id", "req", "preload", "ui"));
        engine.defineFunction("req", Operators.reqFunction);
        engine.defineFunction("repeat", new ShowCountRule(this, "count"));
        engine.defineFunction("interval", new DelayRule(this, "delta"));
        engine.defineFunction("ui", new UiRule(this));
        engine.defineFunction("file", new FileRule(this, "var", "uri"));

        engine.defineFunction("$packageName", new PackageNameProvider(this));
        engine.defineFunction("$versionCode", new VersionCodeProvider(this));
        engine.defineFunction("$versionName", new VersionNameProvider(this));
        engine.defineFunction("$debug", new DebugProvider(this));

        // Runs after every built-in name above has been registered.
        defineRules(engine);
    }

    /**
     * Detect debug mode
     */
    protected boolean isDebug() {
        // Reads the static DEBUG field of the host package's BuildConfig by reflection. Any
        // failure, such as a missing class or field, leaves the result false.
        boolean result = false;
        try {
            final Class<?> buildConfig = ReflectUtils.findClassInPackage(AppContext.getPackageName(), "BuildConfig");
            result = buildConfig.getField("DEBUG").getBoolean(null);
        } catch (Exception ignore) {
            Logger.debug("AbsWebMessage", "static initializer() debug: false");
        }
        return result;
    }

    protected File cacheItem(final HttpClient client, final long messageId, final String uri,
                             final boolean onShow) {
        File result = null;

        // A null uri yields null without touching the cache.
        if (uri != null) {
            result = cachedFile(messageId, uri);
            // An existing non-empty file is returned without any network access. A missing or
            // zero-length file is fetched only during preload, so show never downloads and treats
            // such a file as absent.
            if (result != null && (!result.exists() || result.length() <= 0)) {
                if (onShow) {
                    result = null;
                } else {
                    final FileDownloadRequest request = new FileDownloadRequest(FileDownloadRequest.parseUrl(uri), result);
                    try {
                        // get() blocks the calling thread until the download finishes.
                        Response<File> response = client.execute(request).get();
                        if (response != null && response.isSuccess()) {
                            // The body is the target file only when the part file was renamed into
                            // place; otherwise it is null.
                            result = response.getBody();
                        } else {
                            result = null;
                        }
                    } catch (InterruptedException e) {
                        Logger.error("AbsWebMessage", "cacheItem()", e);
                        result = null;
                    } catch (ExecutionException e) {
                        Logger.error("AbsWebMessage", "cacheItem()", e);
                        result = null;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean preload(HttpClient client, WebMessageStore store) {
        boolean result = false;

        try {
            final ScriptScope context = engine.createContext(parseData(store));
            // With "showing" false, MessageRule skips the ui list and the counters, and FileRule
            // may download.
            context.setVar("showing", false);
            context.setVar("http_client", client);
            context.setVar("store", store);

            // Any exception, including one thrown by a rule, leaves the result false.
            result = Operators.isTruthy(context.run());
        } catch (Exception e) {
            Logger.error("AbsWebMessage", "preload()", e);
        }

        return result;
    }

    @Override
    public boolean show(HttpClient client, WebMessageStore store) {
        boolean result = false;

        try {
            final ScriptScope context = engine.createContext(parseData(store));
            // With "showing" true, MessageRule runs the ui list and records the show, and FileRule
            // only uses files already cached.
            context.setVar("showing", true);
            context.setVar("http_client", client);
            context.setVar("store", store);

            result = Operators.isTruthy(context.run());
        } catch (Exception e) {
            Logger.error("AbsWebMessage", "preload()", e);
        }

        return result;
    }

    /**
     * Data that starts with "[" is parsed as a JSON array, and anything else as an object. A parse
     * error or a null data string is caught and yields null.
     */
    private Object parseData(final WebMessageStore store) {
        Object result = null;
        try {
            if (store.data.startsWith("[")) {
                result = new JSONArray(store.data);
            } else {
                result = new JSONObject(store.data);
            }
        } catch (Exception e) {
            Logger.error("AbsWebMessage", "loadScript()", e);
            result = null;
        }
        return result;
    }

    @Override
    public void discard(final WebMessageStore store) {
        // The cache directory is removed first, then the persisted row.
        deleteFiles(store);
        store.delete();
    }

    /**
     * Deletes each entry directly inside the message's cache directory, then the directory itself.
     * Because cacheDir creates the directory when it is absent, this call may create it only to
     * remove it.
     */
    protected void deleteFiles(final WebMessageStore store) {
        final File cacheDir = cacheDir(store.messageId);
        if (cacheDir != null) {
            File[] itemFiles = cacheDir.listFiles();
            for (final File f : itemFiles) {
                f.delete();
            }
            cacheDir.delete();
        }
    }

    @Override
    public URL stateUrl() {
        // A baseUrl ending in the package name gives "<baseUrl>/state"; baseUrl should therefore
        // not end with "/".
        return Request.parseUrl(baseUrl() + "/state");
    }

    @Override
    public URL messagesUrl() {
        return Request.parseUrl(baseUrl() + "/messages");
    }

    @Override
    public URL messageUrl(final long messageId) {
        // For message 42 this is "<baseUrl>/42/msg".
        return Request.parseUrl(baseUrl() + "/" + Long.toString(messageId) + "/msg");
    }

    @Override
    public VisitableList<WebMessageStore> storeQuery() {
        // All persisted message rows, with no filter.
        return ObjectQueries.query(WebMessageStore.class).toList();
    }

    @Override
    public long refreshInterval() {
        // 6 hours in milliseconds, 21,600,000.
        return 6 * 60 * 60 * 1000;
    }

    /**
     * Root that every endpoint path is appended to.
     */
    public abstract String baseUrl();

    /**
     * Hook for subclass script functions, called from the constructor after the built-ins are
     * registered.
     */
    protected abstract void defineRules(ScriptParser parser);
}
