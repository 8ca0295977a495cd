/*
 * Runs the web-message manager under Robolectric against a local server that serves files from a
 * temporary folder, checking that a preload fetches and stores each listed message and deletes
 * stored ones the server no longer lists, and that running a message shows its dialog and acts on
 * its buttons. setUp registers the table metadata and the recording provider with AppContext,
 * clears the static database manager and points the base URL property at the server, and tearDown
 * undoes each of these. Tests wait with idleUntil, which drains the main looper until a condition
 * holds.
 */
package tiny.lib.wmsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.http.HttpClient;
import tiny.lib.misc.AppContext;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.ObjectQueries;
import tiny.lib.sorm.PersistentDbObject;
import tiny.lib.sorm.SchemaManager;
import tiny.lib.sorm.TableMeta;

@RunWith(RobolectricTestRunner.class)
public class WebMessageManagerTest {

    public static class Schema extends SchemaManager {
    }

    /**
     * Table metadata registered for TableMeta in setUp: the table "wmsg", cached, synced and
     * writable, with Schema as its referenced type and WebMessageStore as its referencing type.
     */
    public static class Meta implements TableMeta {
        public String getTableName() { return "wmsg"; }
        public boolean isCached() { return true; }
        public List<Class<? extends SchemaManager>> getReferencedTypes() {
            return Collections.<Class<? extends SchemaManager>>singletonList(Schema.class);
        }
        public List<Class<? extends PersistentDbObject>> getReferencingTypes() {
            return Collections.<Class<? extends PersistentDbObject>>singletonList(WebMessageStore.class);
        }
        public boolean isReadOnly() { return false; }
        public boolean isSynced() { return true; }
    }

    /** The app's provider is a SimpleWebMessage that builds a dialog; this one records what it is asked. */
    public static class Provider extends SimpleWebMessage {
        /**
         * Volatile, so values written when a message runs are visible to the test thread that
         * reads them.
         */
        static volatile CharSequence title;
        static volatile CharSequence text;
        static volatile FileMessage leftImage;
        static volatile List<TextMessage> buttons;
        static volatile DialogInterface.OnClickListener listener;
        static volatile String bought;

        @Override
        protected AlertDialog showDialog(CharSequence title, CharSequence text, FileMessage iconTitleLeft, FileMessage iconTitleRight, List<TextMessage> textMessages, DialogInterface.OnClickListener listener) {
            Provider.title = title;
            Provider.text = text;
            Provider.leftImage = iconTitleLeft;
            Provider.buttons = textMessages;
            Provider.listener = listener;
            // Returns null, so no real dialog is built; the test drives the buttons through the
            // recorded listener.
            return null;
        }

        @Override
        protected boolean isPurchased() {
            // Always false, so the script's "not $purchased" requirement holds.
            return false;
        }

        @Override
        protected void buyInApp(String itemId) {
            bought = itemId;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalMessageServer server;

    /** The database manager is a static: drop the one built for another test. */
    private static void dropDatabaseManager() throws Exception {
        // Reflection clears the private static "instance", so the next use of DatabaseManager
        // builds a fresh one and no test sees another's rows.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        AppContext.register(TableMeta.class, Meta.class);
        AppContext.register(WebMessageProvider.class, Provider.class);
        dropDatabaseManager();
        server = new LocalMessageServer(folder.getRoot());
        // SimpleWebMessage reads this property as its base URL, so every fetch goes to the local
        // server.
        System.setProperty(SimpleWebMessage.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(SimpleWebMessage.BASE_URL_PROPERTY);
        dropDatabaseManager();
    }

    /**
     * Writes the body under the folder root at the given relative path, creating parent
     * directories, so the server answers that path with it.
     */
    private void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The first row whose message id equals id; the test expects null when there is none.
     */
    private static WebMessageStore stored(long id) {
        return ObjectQueries.query(WebMessageStore.class).where(WebMessageStore._messageId + "=?", id).first();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Gives up after 20 seconds; each pass runs posted main-looper work, then sleeps 20 ms so
        // background fetches can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void fetchesStoresAndRunsMessageScript() throws Exception {
        String pkg = "msg/" + AppContext.getPackageName() + "/";
        // Message 7 requires one show at most, a zero interval and no purchase; its preload
        // fetches icon.png into $icon, and its dialog puts that icon at the title's left at 32 by
        // 32, with a Buy button that calls buyInApp("pro") and a Later button with no action.
        String script = "{\"message\": {\"id\": 7,"
                + " \"req\": {\"req\": [{\"repeat\": {\"count\": 1}}, {\"interval\": {\"delta\": 0}}, {\"not\": [\"$purchased\"]}]},"
                + " \"preload\": [{\"file\": [\"$icon\", \"" + server.baseUrl() + "icon.png\"]}],"
                + " \"ui\": {\"ui\": [{\"dialog\": {\"title\": \"Hello\", \"text\": \"News\","
                + "   \"image_title_left\": [\"$icon\", 32, 32],"
                + "   \"buttons\": {\"positive\": [\"Buy\", {\"buyInApp\": [\"pro\"]}], \"negative\": [\"Later\", null]}}}]}}}";
        // Lays out what the manager fetches: a state, the list of message ids [7], the script for
        // 7, and the icon.
        serve(pkg + "state", "v1");
        serve(pkg + "messages", "[7]");
        serve(pkg + "7/msg", script);
        serve("msg/icon.png", "PNGDATA");

        // Row 3 is stored but absent from the served list, so the preload must delete it.
        WebMessageStore stale = new WebMessageStore();
        stale.messageId = 3;
        stale.data = "{}";
        stale.save();

        // as ManagerHolder builds the app's one manager (a fresh one: another test may have built that)
        final WebMessageManager manager = new WebMessageManager(new HttpClient(1, 5, 5000L), AppContext.getComponent(WebMessageProvider.class));
        final AtomicBoolean preloaded = new AtomicBoolean();
        manager.preloadMessages(new Runnable() {
            public void run() {
                preloaded.set(true);
            }
        });
        idleUntil(() -> preloaded.get());

        // stored, and the message that the server no longer lists is gone
        WebMessageStore store = stored(7);
        assertEquals(script, store.data);
        // Storing a message does not count as showing it.
        assertEquals(0, store.showCount);
        assertNull(stored(3));

        // running it shows the dialog with the downloaded image, once
        manager.scheduleReload();
        idleUntil(() -> stored(7).showCount == 1);
        assertEquals("Hello", Provider.title.toString());
        assertEquals("News", Provider.text.toString());
        // The image handed to the dialog is the file that the preload downloaded.
        assertArrayEquals("PNGDATA".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(Provider.leftImage.file.toPath()));
        assertEquals(32, Provider.leftImage.width);
        assertEquals(Arrays.asList("Buy", "Later"), Arrays.asList(Provider.buttons.get(0).title.toString(), Provider.buttons.get(1).title.toString()));
        assertTrue(stored(7).lastShow > 0);

        // The positive button runs the script's buyInApp action with its argument.
        Provider.listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("pro", Provider.bought);

        // repeat {count: 1}: a shown message is not shown again
        Provider.title = null;
        // The title is reset first so that still being null proves showDialog was not called.
        assertTrue(!new Provider().show(null, stored(7)));
        assertNull(Provider.title);
        // Refusing to show a message keeps its row.
        assertNotNull(stored(7));
    }

    @Test
    public void aMessageThatFailedToLoadIsFetchedAtTheNextPreload() throws Exception {
        String pkg = "msg/" + AppContext.getPackageName() + "/";
        serve(pkg + "state", "v1");
        serve(pkg + "messages", "[8]");
        WebMessageManager manager = new WebMessageManager(new HttpClient(1, 0, 0L), AppContext.getComponent(WebMessageProvider.class), -1);
        // The message is listed on both passes; the first fetch of 8/msg fails, so only the second
        // preload can store it.
        for (int i = 0; i < 2; i++) {
            final AtomicBoolean preloaded = new AtomicBoolean();
            manager.preloadMessages(() -> preloaded.set(true));
            idleUntil(() -> preloaded.get());
            // 8/msg is missing at first, then served
            serve(pkg + "8/msg", "{}");
        }
        assertEquals("{}", stored(8).data);
    }
}
