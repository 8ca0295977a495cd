package tiny.lib.wmsg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the web-message server (https://messages.example/msg/&lt;package&gt;), which can't
 * be had: a small HTTP server on 127.0.0.1 that answers each GET with the file at the same path
 * under its folder, e.g. msg/&lt;package&gt;/state, msg/&lt;package&gt;/messages (a JSON array of
 * ids) and msg/&lt;package&gt;/&lt;id&gt;/msg (a message script). Runs and tests set the setting
 * SimpleWebMessage.BASE_URL_PROPERTY to {@link #baseUrl()}.
 */
public class LocalMessageServer implements HttpHandler {
    private final File root;
    private final HttpServer server;

    public LocalMessageServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The server's msg/ folder, the prefix that the package name completes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/msg/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        // only files inside the folder are served
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
