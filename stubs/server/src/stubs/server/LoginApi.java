// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of login, SMS codes, password reset, new devices, environment (issue 4).
package stubs.server;

import java.util.Map;

final class LoginApi {
    private final State state;

    LoginApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
    }
}
