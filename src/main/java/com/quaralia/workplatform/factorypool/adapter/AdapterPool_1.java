/*
 * Supplies a two-entry adapter map. Its key MainPagerAdapter also appears in AdapterPool_0 but
 * here names MallMainPagerAdapter, while MallMainTabAdapter is stored under its own name.
 */
package com.quaralia.workplatform.factorypool.adapter;

import common.framework.factory.FactoryInfoProvider;

import com.quaralia.workarea.project.adapter.MallMainPagerAdapter;
import com.quaralia.workarea.project.adapter.MallMainTabAdapter;

import java.util.HashMap;

public class AdapterPool_1 implements FactoryInfoProvider {


    @Override
    public HashMap getMapInfo() {

        HashMap hashMap = new HashMap();
        hashMap.put("MainPagerAdapter", MallMainPagerAdapter.class);
        hashMap.put("MallMainTabAdapter", MallMainTabAdapter.class);

        return hashMap;
    }
}
