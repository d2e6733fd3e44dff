package app.mvp.contract;

/**
 * setAutoSync takes a boxed Boolean, so null is possible; setTop takes a primitive
 * boolean.
 */
public interface SyncController {
    void deleteAllMessages(app.core.callback.ResponseCallback response);

    void markAllRead(app.core.callback.ResponseCallback response);

    int getNoDisturbFlag();

    void loadLocalFlags(app.core.callback.ResponseCallback response);

    void loadServerFlags(app.core.callback.ResponseCallback response);

    void setTop(boolean top, app.core.callback.ResponseCallback response);

    void setAutoSync(Boolean autoSync, app.core.callback.ResponseCallback response);

    int getTopFlag();
}
