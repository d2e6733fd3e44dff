/*
 * Returns a token string directly, with no callback.
 */
package app.mvp.contract;

public interface TokenProvider {
    String getToken();
}
