// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of person chooser, search, downloads (issue 9).
package stubs.server;

import java.util.Map;

final class ChooseApi {
    private final State state;

    ChooseApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
    }
}
