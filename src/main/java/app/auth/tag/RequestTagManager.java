/*
 * Lazily created shared instance, using double-checked locking on a volatile field. cancelTag
 * passes the given tag to RestConfig's setBusinessRestUrl and returns this instance so calls can
 * be chained.
 */
package app.auth.tag;

import com.app.base.net.manager.RestConfig;

import java.util.HashMap;

/**
 * 请求标识管理
 */
public class RequestTagManager {
    public static volatile RequestTagManager instance;

    public RequestTagManager() {
        // 创建后未被使用
        new HashMap<>();
    }

    public static RequestTagManager getInstance() {
        if (instance == null) {
            synchronized (RequestTagManager.class) {
                if (instance == null) {
                    instance = new RequestTagManager();
                }
            }
        }
        return instance;
    }

    public RequestTagManager cancelTag(String tag) {
        RestConfig.getInstance().setBusinessRestUrl(tag);
        return this;
    }


}
