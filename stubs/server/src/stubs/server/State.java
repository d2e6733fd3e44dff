// Stand-in for the platform's REST server (the real one cannot be had): what it holds while it runs,
// the seed users plus what the app sent or was given (issued tokens), kept in memory only.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class State {
    final Seed seed;
    private final Map<String, JsonObject> users;
    private final Map<String, Token> byAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Token> byRefreshToken = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    State(Seed seed) {
        this.seed = seed;
        this.users = new ConcurrentHashMap<>(seed.users());
    }

    static final class Token {
        final String loginid;
        final String accessToken;
        final String refreshToken;
        final long expiresIn;
        final long expiresAtMillis;

        Token(String loginid, String accessToken, String refreshToken, long expiresIn) {
            this.loginid = loginid;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
            this.expiresAtMillis = System.currentTimeMillis() + expiresIn * 1000L;
        }

        boolean isExpired() {
            return System.currentTimeMillis() >= expiresAtMillis;
        }
    }

    /** The user with this loginid, or null. */
    JsonObject user(String loginid) {
        return loginid == null ? null : users.get(loginid);
    }

    boolean passwordMatches(String loginid, String password) {
        JsonObject user = user(loginid);
        return user != null && password != null && user.has("password")
                && user.get("password").getAsString().equals(password);
    }

    /** A new access/refresh token pair for the user, valid for the seed's token lifetime. */
    Token issue(String loginid) {
        Token token = new Token(loginid, newTokenText(), newTokenText(), seed.tokenLifetime());
        byAccessToken.put(token.accessToken, token);
        byRefreshToken.put(token.refreshToken, token);
        return token;
    }

    /** Swaps a refresh token for a new pair (the old pair stops working), or null if it is unknown. */
    Token refresh(String refreshToken) {
        Token old = refreshToken == null ? null : byRefreshToken.remove(refreshToken);
        if (old == null) {
            return null;
        }
        byAccessToken.remove(old.accessToken);
        return issue(old.loginid);
    }

    /** The token issued under this access token, or null if none was. */
    Token token(String accessToken) {
        return accessToken == null ? null : byAccessToken.get(accessToken);
    }

    /** The caller's user from "Authorization: Bearer <token>"; otherwise replies 401 (no token) like userOf and returns null. */
    JsonObject caller(HttpExchange exchange) throws IOException {
        String accessToken = Http.bearerToken(exchange);
        if (accessToken == null) {
            Http.fail(exchange, 401, 401, "未登录");
            return null;
        }
        return userOf(exchange, accessToken);
    }

    /**
     * The user of the access token; otherwise replies 401 (never issued: login again) or 403
     * (expired: the app refreshes it) and returns null.
     */
    JsonObject userOf(HttpExchange exchange, String accessToken) throws IOException {
        Token token = token(accessToken);
        if (token == null) {
            Http.fail(exchange, 401, 401, "登录已失效，请重新登录");
            return null;
        }
        if (token.isExpired()) {
            Http.fail(exchange, 403, 403, "token已过期");
            return null;
        }
        JsonObject user = user(token.loginid);
        if (user == null) {
            Http.fail(exchange, 401, 401, "用户不存在");
        }
        return user;
    }

    private String newTokenText() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
