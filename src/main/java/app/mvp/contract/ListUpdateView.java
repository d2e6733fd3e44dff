/*
 * Shows a message list whose items are string-to-object maps.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface ListUpdateView {
    void showMessageList(List<Map<String, Object>> items);
}
