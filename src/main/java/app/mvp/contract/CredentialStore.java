/*
 * Stores one set of login credentials, and a history held as a list of string maps.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface CredentialStore {
    void saveCredentials(String account, String password, String token, String userId);

    void saveHistory(List<Map<String, String>> history);
}
