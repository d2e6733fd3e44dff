/*
 * Adds this module's activity and fragment group classes to the root table. It appends to any list
 * already stored under "activity" or "fragment" instead of replacing it.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageRouter_Root_bj implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> atlas) {
        // Reusing the existing list keeps groups that other roots added earlier. If nothing is
        // stored yet, a new list is created, then put back.
        List classa = (List) atlas.get("activity");
        if (classa == null) {
            classa = new ArrayList<>();
        }
        classa.add(PageRouter_Group_bj_activity.class);
        atlas.put("activity", classa);
        List classf = (List) atlas.get("fragment");
        if (classf == null) {
            classf = new ArrayList<>();
        }
        classf.add(PageRouter_Group_bj_fragment.class);
        atlas.put("fragment", classf);
    }
}
