/*
 * The concrete route record. Its build method sets all four fields in one call and checks none of
 * them.
 */
package com.quaralia.pagerouter.annotation.bean;

/**
 * Activity / Fragment 路由信息
 */
public class RouteMeta extends AbsMate {

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group) {
        RouteMeta meta = new RouteMeta();
        meta.setType(type);
        meta.setDestination(destination);
        meta.setPath(path);
        meta.setGroup(group);
        return meta;
    }
}
