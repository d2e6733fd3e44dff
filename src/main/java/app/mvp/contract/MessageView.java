/*
 * Single call that shows a message with a title and a content.
 */
package app.mvp.contract;

public interface MessageView {
    void showMessage(String title, String content);
}
