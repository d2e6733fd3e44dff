/*
 * Groups RxJava disposables by a caller-chosen tag, one CompositeDisposable per tag, so everything
 * registered under a tag can be disposed together. AbstractObserver registers each subscription
 * here using its getCacheKey() value.
 */
package com.app.base.net.manager;

import java.util.HashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 事件订阅管理类，用于订阅的存储
 */
public class SubscriptionManager {

    public static SubscriptionManager instance;
    // 事件订阅管理
    public HashMap<Object, CompositeDisposable> subscriptions;

    public SubscriptionManager() {
        subscriptions = new HashMap<>();
    }

    /**
     * 获取该类的实例
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionManager.class) {
                if (instance == null) {
                    instance = new SubscriptionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将事件订阅加入到管理集合中
     *
     * @param tag        外部使用者用以取消订阅的标识
     * @param disposable 订阅内容
     */
    public void addSubscription(Object tag, Disposable disposable) {
        // A null tag is ignored, so observers whose getCacheKey returns null are not tracked.
        if (tag == null)
            return;
        // The first disposable for a tag creates its composite; later ones join the existing one.
        CompositeDisposable composite = subscriptions.get(tag);
        if (composite == null) {
            composite = new CompositeDisposable();
            composite.add(disposable);
            subscriptions.put(tag, composite);
        } else {
            composite.add(disposable);
        }
    }

}
