/*
 * Gives PageEventListener a no-op onRefresh; subclasses still implement onSnapshot and onMessage.
 */
package app.page.callback;

public abstract class BasePageListener implements PageEventListener {

    @Override
    public void onRefresh() {
    }

}
