// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of messages: last per type, history, status, pin, no-disturb (issue 8).
package stubs.server;

import java.util.Map;

final class MessageApi {
    private final State state;

    MessageApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
    }
}
