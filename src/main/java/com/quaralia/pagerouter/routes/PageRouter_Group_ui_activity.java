/*
 * Fills a shared path map with the two lock screen activities of group "activity", each entry
 * keyed by the same path its RouteMeta records.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import java.util.Map;

/**
 * Activity routes of the "ui" module: the finger and gesture lock screens that LockManager and
 * InitActivity open.
 */
public class PageRouter_Group_ui_activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, AbsMate> atlas) {
    // Map.put replaces an existing entry, so a group class loaded later under "activity" that puts
    // this path wins over this one.
    atlas.put("/activity/fingerLoginActivity", RouteMeta.build(RouteType.ACTIVITY, FingerLoginActivity.class, "/activity/fingerLoginActivity", "activity"));
    atlas.put("/activity/gestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, GestureLoginActivity.class, "/activity/gestureLoginActivity", "activity"));
  }
}
