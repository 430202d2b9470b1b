// Stand-in for the app's API server (the HttpApis endpoints at HttpApis.coolqiman, an ad and
// configuration back end that is not reachable here). A small HTTP server on 127.0.0.1 with an
// ephemeral port, answering the two requests the app makes at start (WelcomePresenter.getAdConfig)
// from the JSON data files shipped beside it in stubs/host/api/ (read from the working directory,
// the project root). The app reaches it through the "api.host" system property that HttpService
// reads; whoever starts the server sets that property to the URL start() returns.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

    /** Folder of the data files, relative to the working directory. */
    private static final Path DATA = Paths.get("stubs", "host", "api");

    /**
     * Data file answered for GET /api/adConfig_all. The default has every ad switch "false";
     * "adConfig_all_on.json" has them all "true".
     */
    public static volatile String adConfig = "adConfig_all.json";

    private static HttpServer server;

    /**
     * Starts the server once per JVM and returns its base URL, ending with "/". Later calls return
     * the same URL, so a client built from it earlier keeps working.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/api/adConfig_all", exchange -> answer(exchange, adConfig));
            server.createContext("/api/app_configuration_rongxiaoxue", exchange -> answer(exchange, "app_configuration_rongxiaoxue.json"));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange, String file) throws IOException {
        byte[] body = Files.readAllBytes(DATA.resolve(file));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
