// Stand-in for the platform's REST server (the real one cannot be had): a small HTTP server on a
// loopback port, serving the app's endpoints from the seed file plus what the app sends it.
//
// Standalone: java stubs.server.StubServer [port] [seed file]   (or -Dstub.port=, -Dstub.seed=)
// prints the platform URL (baseUrl) on its first line. Port 0 takes any free port.
// In a test: StubServer server = new StubServer(); server.start(0); ... server.baseUrl(); server.stop();
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The seed file, relative to the working directory (the repository root). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Path seedFile;
    private HttpServer http;
    private ExecutorService executor;
    private String rootUrl;

    /** One path's handler; each area's API class puts its own under their paths in addTo(routes). */
    interface Endpoint {
        void handle(HttpExchange exchange) throws IOException;
    }

    /** Uses the seed file named by -Dstub.seed, else stubs/server/seed.json. */
    public StubServer() {
        this(Paths.get(System.getProperty("stub.seed", DEFAULT_SEED)));
    }

    public StubServer(Path seedFile) {
        this.seedFile = seedFile;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), with a fresh state from the seed; returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started on " + rootUrl);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        int boundPort = server.getAddress().getPort();
        String root = "http://127.0.0.1:" + boundPort;
        State state;
        try {
            state = new State(Seed.load(seedFile, root));
        } catch (IOException | RuntimeException e) {
            server.stop(0);
            throw e;
        }
        PlatformApi platform = new PlatformApi(state);
        OAuthApi oauth = new OAuthApi(state);
        Map<String, Endpoint> routes = new HashMap<>();
        routes.put("/rest/system/appstartparams", platform::startParams);
        routes.put("/rest/system/tablist", platform::tabList);
        routes.put("/rest/contact/getuserinfo", platform::userInfo);
        routes.put("/oauth/rest/oauth2/applogin", oauth::appLogin);
        routes.put("/oauth/rest/oauth2/refreshtoken", oauth::refreshToken);
        routes.put("/appboot/check.json", platform::appBoot);
        new LoginApi(state).addTo(routes);
        new HomeApi(state).addTo(routes);
        new SettingsApi(state).addTo(routes);
        new ContactApi(state).addTo(routes);
        new MessageApi(state).addTo(routes);
        new ChooseApi(state).addTo(routes);
        new AppletApi(state).addTo(routes);
        new MallApi(state).addTo(routes);
        new ImApi(state).addTo(routes);
        server.createContext("/", exchange -> dispatch(routes, exchange));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        http = server;
        rootUrl = root + "/";
        return boundPort;
    }

    private static void dispatch(Map<String, Endpoint> routes, HttpExchange exchange) throws IOException {
        try (exchange) {
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                Http.fail(exchange, 404, 404, "no such endpoint: " + exchange.getRequestURI().getPath());
                return;
            }
            try {
                endpoint.handle(exchange);
            } catch (RuntimeException e) {
                Http.fail(exchange, 500, 500, String.valueOf(e));
            }
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            executor = null;
        }
    }

    public synchronized int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The platform REST URL the app's platform URL setting takes, e.g. http://127.0.0.1:8123/rest/. */
    public synchronized String baseUrl() {
        return rootUrl == null ? null : rootUrl + "rest/";
    }

    /** The server root, e.g. http://127.0.0.1:8123/ (the OAuth server is at oauth/, the boot check at appboot/check.json). */
    public synchronized String rootUrl() {
        return rootUrl;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "0"));
        StubServer server = args.length > 1 ? new StubServer(Paths.get(args[1])) : new StubServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.println("oauth-rest-url: " + server.rootUrl() + "oauth/");
        System.out.println("boot check: " + server.rootUrl() + "appboot/check.json");
        System.out.flush();
    }
}
