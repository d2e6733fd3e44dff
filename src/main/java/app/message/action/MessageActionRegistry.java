/*
 * Registers the server and local message actions under the "serverOperation" and "localOperation"
 * keys.
 */
package app.message.action;

import com.mobile.plugin.BaseActionRegistry;

public class MessageActionRegistry extends BaseActionRegistry {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerMessageAction());
        registerAction("localOperation", new LocalMessageAction());
    }
}
