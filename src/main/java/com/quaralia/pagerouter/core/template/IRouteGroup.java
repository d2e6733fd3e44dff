package com.quaralia.pagerouter.core.template;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

import java.util.Map;

/**
 * 一个分组的路由表：把 path -> 路由信息 放入 atlas。
 */
public interface IRouteGroup {

    void loadInto(Map<String, AbsMate> atlas);
}
