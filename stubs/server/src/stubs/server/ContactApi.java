// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of contacts: organisation, people, dimensions, groups, stars, sync (issue 7).
package stubs.server;

import java.util.Map;

final class ContactApi {
    private final State state;

    ContactApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
    }
}
