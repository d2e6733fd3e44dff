package app.mvp.contract;

/**
 * clearSearch takes no keyword; showSearchResult receives it as a plain string.
 */
public interface SearchPageView {
    void showSearchResult(String keyword);

    void clearSearch();
}
