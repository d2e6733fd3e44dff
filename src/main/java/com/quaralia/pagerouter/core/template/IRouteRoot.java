/*
 * Root tables add group classes to a shared map, so several modules can list classes under one
 * group name.
 */
package com.quaralia.pagerouter.core.template;

import java.util.List;
import java.util.Map;

/**
 * 根路由表：把 分组名 -> 该分组的路由表类 放入 atlas。同一分组的多个路由表按加入顺序加载，后加载的覆盖先加载的同名路径。
 */
public interface IRouteRoot {

    void loadInto(Map<String, List<Class<? extends IRouteGroup>>> atlas);
}
