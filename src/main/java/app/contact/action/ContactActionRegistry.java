package app.contact.action;

import app.plugin.BasePluginRegistry;

public class ContactActionRegistry extends BasePluginRegistry {
    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }
}
