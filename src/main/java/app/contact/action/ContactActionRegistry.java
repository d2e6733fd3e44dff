/*
 * Registers ServerOperationAction under "serverOperation" and LocalOperationAction under
 * "localOperation" when registerActions runs.
 */
package app.contact.action;

import com.mobile.plugin.BaseActionRegistry;

public class ContactActionRegistry extends BaseActionRegistry {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
