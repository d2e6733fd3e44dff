/*
 * Contract for a view that can show and hide a loading indicator while a request runs.
 */
package app.net.callback;

public interface LoadingView {

    void showLoading();

    void hideLoading();

}
