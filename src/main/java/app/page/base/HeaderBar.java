package app.page.base;

import android.view.View;

/**
 * The status overlay of a page (empty, error and reload states). StatusPageView is the default;
 * ContentStateView shows the states inside a given container.
 */
public interface HeaderBar {

    View getView();

    /**
     * Shows one of the built-in error states: 0 no network, 1 server error, 2 timeout, 3 page
     * error.
     */
    void showErrorPage(int errorType);

    void showStatus(int imgRes, String text);

    void hideStatus();

    /**
     * Runs when the status overlay itself is tapped.
     */
    void setReloadListener(View.OnClickListener listener);

    /**
     * Runs when the refresh button is tapped, after the overlay has been hidden.
     */
    void setLeftClickListener(View.OnClickListener listener);
}
