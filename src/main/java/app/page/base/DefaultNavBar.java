package app.page.base;

import android.content.Context;

/**
 * The default bar a web page installs when its page style gave it none (cards, full screen
 * pages). It starts hidden, so a card shows no bar; the page's nav style shows it when wanted.
 */
public class DefaultNavBar extends BasePage {

    public DefaultNavBar(Context context, Page.PageListener pageListener) {
        super(context, pageListener);
        hide();
    }
}
