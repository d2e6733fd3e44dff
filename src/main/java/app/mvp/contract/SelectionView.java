/*
 * Selection view: shows all codes as a map, search text with selected and default values, and one
 * selected item.
 */
package app.mvp.contract;

import java.util.Map;

public interface SelectionView {
    void showItems(Map<String, String> allCodes);

    void showSelection(String searchText, String selectedCode, String defaultText);

    void showSelectedItem(Map<String, String> item, String code);
}
