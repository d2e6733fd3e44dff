/*
 * Builds and holds one page fragment per tab for a pager, choosing the kind of fragment from each
 * tab's type string. createFragment fills fragments in the same order as mainTabList and falls
 * back to a status page when no fragment can be made, so getItem and getCount stay aligned by
 * index. updateFragment swaps in a new tab list by removing the old fragments, rebuilding, and
 * notifying the pager. getItemPosition returning POSITION_NONE makes the pager drop and re-add
 * every page on that notification.
 */
package com.quaralia.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.chat.MainStatusFragment;
import app.ui.callback.FullPage;
import app.ejs2.EjsWebFragment;
import app.base.ApplicationHolder;
import com.app.base.common.util.ToastUtil2;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public List<TabsBean> mainTabList;
    public List<Fragment> fragments;
    public FragmentManager fm;
    /**
     * 构造方法
     */
    public MainPagerAdapter(FragmentManager fm, List<TabsBean> list) {
        super(fm);
        // The caller's list is kept by reference, so onDestroy clearing it also empties the
        // caller's list.
        mainTabList = list;
        fragments = new ArrayList<>();
        this.fm = fm;
        createFragment();
    }

    /**
     * 根据模板类型动态创建对应的fragment
     */
    public void createFragment() {
        // Adds exactly one fragment per tab, even for unknown type values, which keeps fragments
        // index-aligned with mainTabList.
        for (TabsBean bean : mainTabList) {
            Fragment fragment = null;
            if (TextUtils.equals(bean.type, "0")) {//原生类型
                // A routing exception is only printed and leaves fragment null, which then falls
                // back to the status page below.
                try {
                    fragment = (Fragment) PageRouter.getsInstance().build(bean.android).withString("tabguid", bean.tabguid).withSerializable("obj", (Serializable) bean.obj).navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(bean.type, "1")) {//H5类型
                EJSBean ejsBean = new EJSBean(bean.h5);
                ejsBean.h5appguid = bean.applicationguid;
                fragment = EjsWebFragment.newInstance(ejsBean, true);
            } else if (TextUtils.equals(bean.type, "2")) { //小程序中H5类型
                EJSBean mBean = new EJSBean(bean.minih5);
                mBean.pageStyle = -1;

                // Lets "{{tabguid}}" placeholders in this page's template parameters resolve to
                // this tab's guid.
                registerBeanTemplateParamsCallback(mBean, bean);

                fragment = FullPage.newInstance(mBean);
            }
            // Covers failed routing, a null route result and any type other than "0", "1" or "2".
            if (fragment == null) {
                fragment = getStatusFragment(bean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return mainTabList.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as removed on notifyDataSetChanged, so the fragments
        // rebuilt by updateFragment are shown instead of cached ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position){
        return mainTabList.get(position).name;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<TabsBean> getPageList() {
        return mainTabList;
    }

    public List<TabsBean> getMainTabList(){
        return mainTabList;
    }

    public FragmentManager getFm() {
        return fm;
    }

    /**
     * 根据tabguid获取状态页
     */
    public Fragment getStatusFragment(String tabguid) {
        // Clicking the status page shows the main_router_error string as a toast.
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", tabguid).withInt("status", 3).navigation();
        if (fragment instanceof MainStatusFragment) {
            ((MainStatusFragment) fragment).setClickListener(v -> ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.main_router_error)));
        }
        return fragment;
    }

    /**
     * After this the lists are null, so getCount and getItem can no longer be called; use it only
     * when the adapter is being discarded.
     */
    public void onDestroy() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (fm != null) {
            fm = null;
        }
        if (mainTabList != null) {
            mainTabList.clear();
            mainTabList = null;
        }
    }

    public void registerBeanTemplateParamsCallback(EJSBean bean, TabsBean tab) { //epth5平台替换
        bean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
            @Override
            public String onGetEpth5PriParam(String unformattedParam) {
                // Replaces every "{{tabguid}}" occurrence, so "id={{tabguid}}" with tabguid "t1"
                // becomes "id=t1"; strings without the token come back unchanged.
                String tempupdatedString = unformattedParam;
                if (unformattedParam.contains("{{tabguid}}")) {
                    tempupdatedString = unformattedParam.replace("{{tabguid}}", tab.tabguid);
                }

                return tempupdatedString;
            }
        });
    }


    public void updateFragment(List<TabsBean> list) {
        this.mainTabList = list;
        // executePendingTransactions applies the removal at once, so the old fragments are gone
        // before new ones are created and the pager is notified.
        if (fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commit();
            fm.executePendingTransactions();
        }

        fragments.clear();
        createFragment();
        notifyDataSetChanged();
    }
}
