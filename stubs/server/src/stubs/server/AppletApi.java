// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of web container and mini apps: signature, applet details and packages (issue 10).
package stubs.server;

import java.util.Map;

final class AppletApi {
    private final State state;

    AppletApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
    }
}
