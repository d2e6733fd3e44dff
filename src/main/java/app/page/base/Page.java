package app.page.base;

import android.view.View;

import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * The nav bar at the top of a page. BasePage is the default bar and VoiceSearchBar the search
 * style; the page control keeps one of them and hands it out through getPage.
 */
public interface Page {

    View getView();

    void setTitle(String title);

    void setVisibility(int visibility);

    void hide();

    void show();

    /**
     * Restores the default look: the current theme, the bottom line and the back button.
     */
    void reset();

    void applyTheme(ThemeBean themeBean);

    /**
     * A colour resource id, or a colour value (opaque colours are negative).
     */
    void setTitleColor(int color);

    /**
     * A colour resource id, or a colour value (opaque colours are negative).
     */
    void setBackground(int color);

    /**
     * A colour string such as "#336699". An unparsable string is ignored.
     */
    void setBackground(String color);

    void hideLine();

    void showBottomLine();

    void hideBackButton();

    void showBackButton();

    void hideCloseButton();

    void showCloseButton();

    /**
     * Hides every right-hand image and text.
     */
    void hideRightButton();

    void hideTitle();

    void showTitle();

    void setLeftImage(int imgRes);

    /**
     * Hides the left items (back, close, left text) while the bar itself stays, so a page can show
     * its own content in the bar; the title arrow and the right items the page has set stay as they
     * are.
     */
    void hideDefaultStyle();

    PageViews getViewHolder();

    /**
     * Clicks on the nav bar items.
     */
    interface PageListener {

        void onNbBack();

        /**
         * The left text, or the close image (tagged "close").
         */
        void onNbLeft(View view);

        /**
         * index is the position of the image or text among the right-hand items.
         */
        void onNbRight(View view, int index);

        void onNbSearch(String keyword);

        void onNbSearchClear();

        void onNbTitle(View view);
    }

    /**
     * The views of a nav bar. A style leaves the views it does not have null.
     */
    class PageViews {
        public View root;
        public View line;
        public NbImageView leftImage;
        public NbImageView closeImage;
        public NbTextView leftText;
        public View titleContainer;
        public DrawableText titleText;
        public NbImageView titleArrow;
        public NbImageView avatar;
        public NbImageView[] rightImages;
        public NbTextView[] rightTexts;
    }
}
