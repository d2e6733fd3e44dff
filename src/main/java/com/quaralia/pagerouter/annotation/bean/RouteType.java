/*
 * The kind of route target: Postcard starts ACTIVITY, instantiates FRAGMENT, and instantiates then
 * invokes FUNC.
 */
package com.quaralia.pagerouter.annotation.bean;

/**
 * 路由目标类型
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    FUNC
}
