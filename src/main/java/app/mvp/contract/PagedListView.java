/*
 * Paged list contract: holds a title, items, a current page index and a hasMore flag; loading
 * calls target the previous, next, current or a given page and report through raw callbacks.
 */
package app.mvp.contract;

import java.util.List;
import java.util.Map;

public interface PagedListView {
    String getPageTitle();

    List<Map<String, Object>> getPageItems();

    int getPageIndexValue();

    void setPageIndex(int index);

    boolean hasMore();

    void search(String query);

    void refreshPage();

    void loadPrev(int index, app.core.callback.ResponseCallback response);

    void loadNext(int index, app.core.callback.ResponseCallback response);

    void loadCurrentPage(app.core.callback.ResponseCallback response);

    void loadPage(int index, app.core.callback.ResponseCallback response);
}
