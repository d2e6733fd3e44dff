// Stand-in for the platform's REST server (the real one cannot be had): the platform endpoints of the
// app's start path (start parameters, tab list, user info) and the remote boot-check JSON.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class PlatformApi {
    private final State state;

    PlatformApi(State state) {
        this.state = state;
    }

    /**
     * system/appstartparams: the launch config the app saves (launchpic, params{...} into ConfigStore,
     * hasface, hassms). Its params may arrive encrypted, and nothing in them changes the reply.
     */
    void startParams(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        Http.ok(exchange, state.seed.startParams());
    }

    /**
     * system/tablist: {tablist:[...]} from the seed. A guest (no token) gets it too, as the mall's
     * guest mode asks for it before any login; a token the server never issued or that has expired
     * is refused like on every other endpoint.
     */
    void tabList(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        String accessToken = Http.bearerToken(exchange);
        if (accessToken != null && state.userOf(exchange, accessToken) == null) {
            return;
        }
        JsonObject custom = new JsonObject();
        custom.add("tablist", state.seed.tabList());
        Http.ok(exchange, custom);
    }

    /** contact/getuserinfo: the token's user as the seed has it, without the password. */
    void userInfo(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        JsonObject custom = user.deepCopy();
        custom.remove("password");
        Http.ok(exchange, custom);
    }

    /** appboot/check.json: the plain boot-check document {"android":{"version":[...],"link":"..."}}. */
    void appBoot(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        Http.send(exchange, 200, state.seed.appBoot());
    }
}
