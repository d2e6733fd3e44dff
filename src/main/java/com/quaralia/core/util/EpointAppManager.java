package com.quaralia.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lock.LockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Activity 栈与前后台状态。由 Application 注册为 ActivityLifecycleCallbacks。
 */
public class EpointAppManager implements Application.ActivityLifecycleCallbacks {

    private static EpointAppManager instance;

    /**
     * 未销毁的 Activity，按创建顺序，最后一个为当前 Activity
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private int startedCount;

    private long backgroundTime;

    private Runnable quitLoginListener;

    public static synchronized EpointAppManager getInstance() {
        if (instance == null) {
            instance = new EpointAppManager();
        }
        return instance;
    }

    /**
     * 当前（最后创建且未销毁的）Activity，没有时为 null
     */
    public synchronized Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * Activity 栈的副本，下标 0 为最早创建的
     */
    public synchronized List<Activity> getActivityStack() {
        return new ArrayList<>(activityStack);
    }

    /**
     * 应用最近一次进入后台（没有可见 Activity）的时间，毫秒；从未进入后台时为 0
     */
    public long getBackgroundTime() {
        return backgroundTime;
    }

    /**
     * 栈中除正在创建的 Activity 外没有其他 Activity，即应用刚刚启动
     */
    public synchronized boolean isFirstLaunch() {
        return activityStack.size() <= 1;
    }

    /**
     * 关闭全部 Activity，然后通知退出登录监听
     */
    public void exitApp() {
        for (Activity activity : getActivityStack()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (quitLoginListener != null) {
            quitLoginListener.run();
        }
    }

    public void setQuitLoginListener(Runnable quitLoginListener) {
        this.quitLoginListener = quitLoginListener;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Added before the activity's own onCreate runs, so that onCreate already sees itself in
        // the stack (isFirstLaunch). Older systems do not call this; onActivityCreated adds it.
        addActivity(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Back in the foreground after having been in the background: the lock decides on the time away.
        if (startedCount++ == 0 && backgroundTime > 0) {
            LockManager.getInstance().lockIfTimedOut();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LockManager.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            backgroundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }
}
