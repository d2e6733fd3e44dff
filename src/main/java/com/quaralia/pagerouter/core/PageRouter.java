/*
 * Maps route paths to route records, loading them lazily by group. init fills groupIndex, first
 * from module root tables found by class name and then from the given roots. The first findRoute
 * for a group instantiates every table class of that group into routes; later lookups read routes
 * directly. Postcards created by build call findRoute and use the stored Application when they
 * have no context. Both init and findRoute lock the singleton, so loading and lookups never
 * interleave.
 */
package com.quaralia.pagerouter.core;

import android.app.Application;
import android.text.TextUtils;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 页面路由。
 * <p>
 * init 时各根路由表（IRouteRoot）登记 分组名 -> 路由表类；某个分组第一次被查找时，按登记顺序加载该分组的全部路由表，
 * 同一路径后加载的覆盖先加载的。路径的第一段是分组名，例如 "/activity/mainActivity" 属于分组 "activity"。
 */
public class PageRouter {

    /**
     * 模块根路由表的类名前缀，模块名接在后面，例如 PageRouter_Root_bj
     */
    public static final String ROOT_CLASS_PREFIX = "com.quaralia.pagerouter.routes.PageRouter_Root_";

    /**
     * This is created lazily by getsInstance and shared by every Postcard.
     */
    private static PageRouter instance;

    private Application application;

    /**
     * 分组名 -> 该分组的路由表类
     */
    private final Map<String, List<Class<? extends IRouteGroup>>> groupIndex = new HashMap<>();

    /**
     * 已加载的 路径 -> 路由信息
     */
    private final Map<String, AbsMate> routes = new HashMap<>();

    /**
     * This lists groups already tried, including groups with no tables. A group marked here is not
     * reloaded, even if a later init adds tables for it.
     */
    private final Set<String> loadedGroups = new HashSet<>();

    public static synchronized PageRouter getsInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    /**
     * 初始化路由
     *
     * @param application Application，没有传入上下文的导航使用它
     * @param roots       根路由表，在模块根路由表之后登记
     * @param modules     模块名，存在 PageRouter_Root_模块名 时先登记它
     */
    public static void init(Application application, IRouteRoot[] roots, String... modules) {
        PageRouter router = getsInstance();
        synchronized (router) {
            router.application = application;
            if (modules != null) {
                for (String module : modules) {
                    if (TextUtils.isEmpty(module)) {
                        continue;
                    }
                    try {
                        // A module without a root class is skipped silently. Other creation
                        // failures are printed, and the loop moves on to the next module.
                        Class<?> rootClass = Class.forName(ROOT_CLASS_PREFIX + module);
                        ((IRouteRoot) rootClass.newInstance()).loadInto(router.groupIndex);
                    } catch (ClassNotFoundException e) {
                        // 该模块没有自己的根路由表
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (roots != null) {
                for (IRouteRoot root : roots) {
                    if (root != null) {
                        root.loadInto(router.groupIndex);
                    }
                }
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 创建一次导航
     *
     * @param path 路由路径
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * 查找路由，找不到时返回 null
     */
    public synchronized AbsMate findRoute(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String group = getGroup(path);
        if (group != null && !loadedGroups.contains(group)) {
            // The group is marked before loading, so a group whose tables fail to instantiate is
            // not retried on later lookups.
            loadedGroups.add(group);
            List<Class<? extends IRouteGroup>> groupClasses = groupIndex.get(group);
            if (groupClasses != null) {
                for (Class<? extends IRouteGroup> groupClass : groupClasses) {
                    try {
                        groupClass.newInstance().loadInto(routes);
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A path without a group, such as "/main", loads nothing and can only match routes that
        // another group already loaded.
        return routes.get(path);
    }

    /**
     * 路径第一段为分组名："/activity/xxx" -> "activity"
     */
    public static String getGroup(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        // Worked examples: "/activity/main" has its second slash at index 9 and gives "activity".
        // "//x" gives end 1, so null. "/main" gives -1, so null.
        int end = path.indexOf('/', 1);
        if (end <= 1) {
            return null;
        }
        return path.substring(1, end);
    }
}
