/*
 * Registers five fragment routes into the map the caller passes to loadInto. Each path under
 * /fragment is mapped to a RouteMeta of type FRAGMENT in the group "fragment".
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.project.view.MallClassijfyFragment;
import com.quaralia.workarea.project.view.MallMainModuleFragment;
import com.quaralia.workarea.project.view.MallMineFragment;
import com.quaralia.workarea.project.view.MallNotificationFragment;
import com.quaralia.workarea.project.view.MallShopcartFragment;

import java.util.Map;

public class PageRouter_Group_bj_fragment implements IRouteGroup {
  @Override
  public void loadInto(Map<String, AbsMate> atlas) {
    // Each entry gives its path twice, once as the map key and once as the path stored in the
    // meta. A renamed path must change in both places, or lookup by key and the stored path would
    // disagree.
    atlas.put("/fragment/classijfy", RouteMeta.build(RouteType.FRAGMENT, MallClassijfyFragment.class, "/fragment/classijfy", "fragment"));
    atlas.put("/fragment/main", RouteMeta.build(RouteType.FRAGMENT, MallMainModuleFragment.class, "/fragment/main", "fragment"));
    atlas.put("/fragment/mine", RouteMeta.build(RouteType.FRAGMENT, MallMineFragment.class, "/fragment/mine", "fragment"));
    atlas.put("/fragment/notification", RouteMeta.build(RouteType.FRAGMENT, MallNotificationFragment.class, "/fragment/notification", "fragment"));
    atlas.put("/fragment/shopcart", RouteMeta.build(RouteType.FRAGMENT, MallShopcartFragment.class, "/fragment/shopcart", "fragment"));
  }
}
