/*
 * Adds per-key account values to AccountInfoSource: save one, load one through a raw callback, or
 * read one directly.
 */
package app.mvp.contract;

public interface AccountInfoView extends AccountInfoSource {
    void saveAccount(String userKey, String attrName);

    void loadAccount(String userKey, app.core.callback.ResponseCallback response);

    String getAccountValue(String userKey);
}
