/*
 * Looks up resource ids by type and name in the running app's own package, using the application
 * from ApplicationHolder; the typed helpers fix the type to string, color or mipmap.
 */
package com.quaralia.core.util.reflect;

import android.app.Application;

import app.base.ApplicationHolder;

/**
 * 按名称查找应用包中的资源 id，找不到时返回 0。
 */
public class ResManager {

    /**
     * @param type 资源类型，例如 "string"、"array"
     * @param name 资源名
     */
    public static int getResourseIdByName(String type, String name) {
        Application application = ApplicationHolder.requireApplication();
        // Only the application's own package name is passed, so resources of other packages are
        // not found by these lookups.
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }

    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }

    public static int getColorInt(String name) {
        return getResourseIdByName("color", name);
    }

    public static int getMipmapInt(String name) {
        return getResourseIdByName("mipmap", name);
    }
}
