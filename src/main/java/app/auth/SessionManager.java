/*
 * Provides a lazily created, shared SessionManager whose getTagManager hands out the shared
 * RequestTagManager; loading the class first looks up the ICommonInfoProvider service and reads
 * its security parameter.
 */
package app.auth;

import app.auth.tag.RequestTagManager;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

public class SessionManager {
    public static SessionManager instance;

    static {
        ServiceRegistry.requireService(ICommonInfoProvider.class).getSecurityParam();
    }


    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public RequestTagManager getTagManager() {
        return RequestTagManager.getInstance();
    }
}
