/*
 * Supplies a two-entry presenter map whose keys InitPresenterV8 and MainPresenter repeat keys of
 * PresenterPool_0 but name MallInitPresenterV8 and MallMainPresenter instead.
 */
package com.quaralia.workplatform.factorypool.presenter;

import common.framework.factory.FactoryInfoProvider;

import com.quaralia.workarea.project.presenter.MallInitPresenterV8;
import com.quaralia.workarea.project.presenter.MallMainPresenter;

import java.util.HashMap;

public class PresenterPool_1 implements FactoryInfoProvider {


    @Override
    public HashMap getMapInfo() {

        HashMap hashMap = new HashMap();

        hashMap.put("InitPresenterV8", MallInitPresenterV8.class);

        hashMap.put("MainPresenter", MallMainPresenter.class);

        return hashMap;
    }
}
