/*
 * The base route record: target type, destination class, path and group, all filled through
 * setters. PageRouter stores these records by path. Postcard reads the type and destination to
 * decide whether to start, instantiate or run the target.
 */
package com.quaralia.pagerouter.annotation.bean;

/**
 * 路由表中一条路由的信息：类型、目标类、路径和分组。
 */
public abstract class AbsMate {

    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
