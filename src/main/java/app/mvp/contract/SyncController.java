package app.mvp.contract;

/**
 * setRemind takes a boxed Boolean, so null is possible; setTop takes a primitive
 * boolean.
 */
public interface SyncController {
    void deleteAllMessages(app.core.callback.ResponseCallback response);

    void markAllRead(app.core.callback.ResponseCallback response);

    int getNoDisturbFlag();

    void loadLocalFlags(app.core.callback.ResponseCallback response);

    void loadServerFlags(app.core.callback.ResponseCallback response);

    void setTop(boolean top, app.core.callback.ResponseCallback response);

    void setRemind(Boolean remind, app.core.callback.ResponseCallback response);

    int getTopFlag();
}
