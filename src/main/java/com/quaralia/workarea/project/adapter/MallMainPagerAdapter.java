/*
 * Builds the page list for the main pager, one fragment per tab record in mainTabList, in tab
 * order. A tab of type "0" is resolved through PageRouter from its android route, with tabguid and
 * obj passed as extras. Type "1" becomes a web fragment for the h5 address, tagged with the
 * application guid. Type "2" becomes a full page built from minih5. A tab that yields no fragment
 * gets a status fragment, so fragments stays index-aligned with mainTabList.
 */
package com.quaralia.workarea.project.adapter;

import androidx.fragment.app.FragmentManager;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.ui.callback.FullPage;
import app.ejs2.EjsWebFragment;

import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.List;

public
class MallMainPagerAdapter extends MainPagerAdapter {
    public MallMainPagerAdapter(FragmentManager fragmentManager, List<TabsBean> tabList) {
        super(fragmentManager, tabList);
    }

    @Override
    public void createFragment() {
        for (int index = 0; index < mainTabList.size(); index++) {
            final TabsBean bean = mainTabList.get(index);
            Fragment fragment = null;
            //Native Fragment
            if (TextUtils.equals(bean.type, "0")) {
                try {
                    // The router result is cast to Fragment; a bad route or a wrong result type
                    // throws, is caught, and leaves fragment null for the fallback below.
                    fragment = (Fragment) PageRouter.getsInstance()
                            .build(bean.android)
                            .withString("tabguid", bean.tabguid)
                            .withSerializable("obj", (Serializable) bean.obj)
                            .navigation();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (TextUtils.equals(bean.type, "1")) {
                EJSBean ejsBean = new EJSBean(bean.h5);
                ejsBean.h5appguid = bean.applicationguid;
                fragment = EjsWebFragment.newInstance(ejsBean, true);
            }
            else if (TextUtils.equals(bean.type, "2")) {
                EJSBean ejsBean = new EJSBean(bean.minih5);
                ejsBean.pageStyle = -1;
                // The callback is registered before the page is created, so the template
                // parameters are in place when FullPage receives the bean.
                registerBeanTemplateParamsCallback(ejsBean, bean);
                fragment = FullPage.newInstance3(ejsBean);
            }

            // This covers unknown types such as "3" and failed routing. Without it, later
            // positions would shift against their tabs.
            if (fragment == null) {
                fragment = getStatusFragment(bean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        // The count comes from the tab list rather than from fragments, which relies on
        // createFragment having added exactly one entry per tab.
        return mainTabList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return super.getItem(position);
    }
}
