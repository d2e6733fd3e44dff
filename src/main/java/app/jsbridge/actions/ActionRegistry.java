/*
 * Maps three bridge action names to their handler objects when the base registry asks for
 * registration; serverOperation is served by the rate-limit validator.
 */
package app.jsbridge.actions;

import com.mobile.plugin.BaseActionRegistry;

public class ActionRegistry extends BaseActionRegistry {

    @Override
    public void registerActions() {
        registerAction("openNewPage", new OpenNewPageAction());
        registerAction("serverOperation", new ValidateRateLimitAction());
        registerAction("callbackOperation", new CallbackOperationAction());
    }
}
