/*
 * Two paging entry points, first load and load more, each reporting through a callback.
 */
package app.mvp.contract;

public interface LoadCallback {
    void loadFirst(app.core.callback.ResponseCallback response);

    void loadMore(app.core.callback.ResponseCallback response);
}
