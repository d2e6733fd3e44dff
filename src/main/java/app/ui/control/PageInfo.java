package app.ui.control;

/**
 * What a web page's host reports about its page controller: the applet it belongs to. The applet
 * page controller (PageController) implements it.
 */
public interface PageInfo {

    String getAppid();
}
