/*
 * Fills the router's atlas, a map from group name to a list of route-group classes, by loading
 * classes by name; loadInto adds the three workplatform groups through add, then lets the bj root
 * table write into the same map.
 */
package com.quaralia.workplat.route;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用的根路由表：先登记工作平台的 activity / fragment / func 分组，再登记商城（bj）的分组。
 * 同一分组按登记顺序加载，所以两边都有的路径（如 "/activity/aboutActivity"）以商城的为准。
 * 路由表按类名查找，没有编进应用的路由表跳过。
 */
public class AppRouteRoot implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> atlas) {
        add(atlas, "activity", "com.quaralia.pagerouter.routes.PageRouter_Group_workplatform_activity");
        add(atlas, "fragment", "com.quaralia.pagerouter.routes.PageRouter_Group_workplatform_fragment");
        add(atlas, "func", "com.quaralia.pagerouter.funcs.PageRouter_Group_workplatform_func");
        try {
            ((IRouteRoot) Class.forName("com.quaralia.pagerouter.routes.PageRouter_Root_bj").newInstance()).loadInto(atlas);
        } catch (ReflectiveOperationException e) {
            // A bj root that is missing or cannot be instantiated only prints its trace, and the
            // workplatform groups already added stay.
            e.printStackTrace();
        }
    }

    private static void add(Map<String, List<Class<? extends IRouteGroup>>> atlas, String group, String groupClassName) {
        Class<? extends IRouteGroup> groupClass;
        try {
            // asSubclass throws a ClassCastException, which is not caught here, if the class does
            // not implement IRouteGroup.
            groupClass = Class.forName(groupClassName).asSubclass(IRouteGroup.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        List<Class<? extends IRouteGroup>> groups = atlas.get(group);
        // The first class of a group creates its list and later ones append to it, so lookup
        // follows registration order.
        if (groups == null) {
            groups = new ArrayList<>();
            atlas.put(group, groups);
        }
        groups.add(groupClass);
    }
}
