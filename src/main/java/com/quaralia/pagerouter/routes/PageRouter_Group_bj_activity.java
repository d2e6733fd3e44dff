/*
 * Adds five activity routes to the map passed to loadInto. Each is keyed by its path and built as
 * an ACTIVITY RouteMeta that repeats the path, in the group "activity".
 * PageRouter_Group_workplatform_activity also puts /activity/aboutActivity, mapped to
 * AboutActivity, so on a shared map the group whose loadInto runs later decides which screen that
 * path opens.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.project.view.MallAboutActivity;
import com.quaralia.workarea.project.view.MallCommonActivity;
import com.quaralia.workarea.project.view.MallLoginActivity;
import com.quaralia.workarea.project.view.MallMainActivity;
import com.quaralia.workarea.project.view.MallSmartKFWebViewActivity;

import java.util.Map;

public class PageRouter_Group_bj_activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, AbsMate> atlas) {
    atlas.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, MallAboutActivity.class, "/activity/aboutActivity", "activity"));
    atlas.put("/activity/mallLogin", RouteMeta.build(RouteType.ACTIVITY, MallLoginActivity.class, "/activity/mallLogin", "activity"));
    // The /new suffix keeps this key apart from /activity/mainActivity, which the workplatform
    // group maps to MainActivity, so the two routes do not replace each other.
    atlas.put("/activity/mainActivity/new", RouteMeta.build(RouteType.ACTIVITY, MallMainActivity.class, "/activity/mainActivity/new", "activity"));
    atlas.put("/activity/mallsmartkf", RouteMeta.build(RouteType.ACTIVITY, MallSmartKFWebViewActivity.class, "/activity/mallsmartkf", "activity"));
    // MallCommonActivity reads the page a route jump carries ("pageUrl"); the first commit names no path for it.
    atlas.put("/activity/mallCommon", RouteMeta.build(RouteType.ACTIVITY, MallCommonActivity.class, "/activity/mallCommon", "activity"));
  }
}
