/*
 * Adds three FUNC routes to the map the caller passes in. Each path under /func is mapped to its
 * function class, with the path repeated inside the FuncMate and the group "func". Because put
 * replaces an existing value, a route another group adds under the same path is overwritten or
 * overwrites these, depending on which loadInto runs later.
 */
package com.quaralia.pagerouter.funcs;

import app.framework.workplatform.func.impl.CreateGroupFunc;
import app.framework.workplatform.func.impl.ScanFunc;
import app.framework.workplatform.func.impl.SearchFunc;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_func implements IRouteGroup {
  @Override
  public void loadInto(Map<String, AbsMate> atlas) {
    atlas.put("/func/createGroup", FuncMate.build(RouteType.FUNC, CreateGroupFunc.class, "/func/createGroup", "func"));
    atlas.put("/func/scan", FuncMate.build(RouteType.FUNC, ScanFunc.class, "/func/scan", "func"));
    atlas.put("/func/search", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search", "func"));
  }
}
