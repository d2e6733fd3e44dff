package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Root of the "ui" module (PageRouter.init(..., "ui")): its activity group holds the lock screens.
 */
public class PageRouter_Root_ui implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> atlas) {
        List<Class<? extends IRouteGroup>> classa = atlas.get("activity");
        if (classa == null) {
            classa = new ArrayList<>();
        }
        classa.add(PageRouter_Group_ui_activity.class);
        atlas.put("activity", classa);
    }
}
