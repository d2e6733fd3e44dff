/*
 * Drives the organisation tree of the picker: it loads departments level by level, merges the
 * results into the requested OUBean and keeps parentOUList as the breadcrumb path shown with it.
 * type selects the source: 1 starts at a sentinel root, 2 at the user's own department, 3 shows a
 * root passed in, 4 builds the tree from the hosting activity's dimension and 5 loads starred
 * users. Types 4 and 5 load nothing in start; updateDimensionData serves them. Contact version 8
 * switches department loads to the dimension-aware model call.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.navigation.VersionUtils;
import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import app.core.main.widget.choose.contract.ChoosePersonModel;
import app.core.main.widget.choose.contract.ChoosePersonView2;
import app.core.main.widget.choose.model.ChoosePersonModelImpl;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChoosePersonModulePresenter implements IChoosePersonModule.IPresenter {
    
    public final ChoosePersonView2 view;
    public final ChoosePersonModel model;
    public final PageControl pageControl;
    
    /**
     * Resolved from ServiceRegistry when the presenter is built; type 2 reads ouguid and ouname
     * from its user JSON.
     */
    public ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    
    public int type = 1;
    /**
     * Marks the top-level root; requests send an empty ouguid in its place, so the sentinel never
     * reaches the model.
     */
    public final static String ROOT_BEAN_GUID = "root_bean_guid";
    
    /**
     * Breadcrumb from the first loaded department to the one on screen; the last element is the
     * current department.
     */
    public final List<OUBean> parentOUList = new ArrayList<>();
    public OUBean rootBean = new OUBean();
    
    public ChoosePersonModulePresenter(ChoosePersonView2 view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        this.model = new ChoosePersonModelImpl(pageControl.getContext());
    }
    
    @Override
    public List<OUBean> getParentOUList() {
        return parentOUList;
    }
    
    @Override
    public OUBean getRootBean() {
        return rootBean;
    }
    
    @Override
    public int getType() {
        return type;
    }
    
    @Override
    public void requestOUBeanData(OUBean searchOUBean) {
        // No request is sent without a page control and activity, and nothing is reported to the
        // view in that case.
        if (pageControl == null || pageControl.getActivity() == null) return;
        // 通讯录版本为 8 时按维度加载部门数据
        if (VersionUtils.getContactVersion() == 8) {
            // Same handling as the non-dimension branch below; the only difference is this call,
            // which also passes rootBean.dimensiongguid.
            model.loadOuBeanByDimension(TextUtils.equals(searchOUBean.ouguid, ROOT_BEAN_GUID) ? "" : searchOUBean.ouguid, rootBean.dimensiongguid, 1, new ResponseCallback<OUBean>() {
                @Override
                public void onResponse(OUBean object) {
                    if (object != null) {
                        // Lists are replaced only when the response has entries, so an empty
                        // response keeps whatever the bean already held.
                        if (object.userlist.size() > 0) {
                            searchOUBean.userlist.clear();
                            searchOUBean.userlist.addAll(object.userlist);
                        }
                        if (object.oulist.size() > 0) {
                            searchOUBean.oulist.clear();
                            searchOUBean.oulist.addAll(object.oulist);
                        }
                    }
                    // If the breadcrumb already ends with this same department (OUBean.equals on
                    // ouguid), it is swapped for the fresh bean, so reloading one department does
                    // not push it twice; any other department is appended.
                    if (parentOUList.size() > 0) {
                        OUBean mlastOUBean = parentOUList.get(parentOUList.size() - 1);
                        if (mlastOUBean.equals(searchOUBean)) {
                            parentOUList.remove(mlastOUBean);
                        }
                    }
                    parentOUList.add(searchOUBean);
                    // Only the first breadcrumb entry gets the default top-level name, and only
                    // when the server left ouname empty.
                    if (parentOUList.size() == 1 && TextUtils.isEmpty(searchOUBean.ouname)) {
                        searchOUBean.ouname = pageControl.getContext().getString(R.string.org_topou);
                    }
                    view.showOUList(searchOUBean, parentOUList);
                }
                
                @Override
                public void onFailure(int errorCode, String message, JsonObject error_obj) {
                    // A failed load leaves the bean and breadcrumb untouched and only reports the
                    // error.
                    view.showLoadError();
                }
            });
        } else {
            model.loadOuBean(1, TextUtils.equals(searchOUBean.ouguid, ROOT_BEAN_GUID) ? "" : searchOUBean.ouguid, new ResponseCallback<OUBean>() {
                @Override
                public void onResponse(OUBean object) {
                    if (object != null) {
                        if (object.userlist.size() > 0) {
                            searchOUBean.userlist.clear();
                            searchOUBean.userlist.addAll(object.userlist);
                        }
                        if (object.oulist.size() > 0) {
                            searchOUBean.oulist.clear();
                            searchOUBean.oulist.addAll(object.oulist);
                        }
                    }
                    if (parentOUList.size() > 0) {
                        OUBean mlastOUBean = parentOUList.get(parentOUList.size() - 1);
                        if (mlastOUBean.equals(searchOUBean)) {
                            parentOUList.remove(mlastOUBean);
                        }
                    }
                    parentOUList.add(searchOUBean);
                    if (parentOUList.size() == 1 && TextUtils.isEmpty(searchOUBean.ouname)) {
                        searchOUBean.ouname = pageControl.getContext().getString(R.string.org_topou);
                    }
                    view.showOUList(searchOUBean, parentOUList);
                }
                
                @Override
                public void onFailure(int errorCode, String message, JsonObject error_obj) {
                    view.showLoadError();
                }
            });
        }
    }
    
    @Override
    public void setRootBean(OUBean rootBean) {
        this.rootBean = rootBean;
    }
    
    @Override
    public void setType(int type) {
        // Out-of-range values fall back to 1: setType(7) and setType(0) both give 1, setType(4)
        // gives 4.
        this.type = type > 5 || type < 1 ? 1 : type;
    }
    
    /**
     * 处理维度信息
     * 映射数据到组织实体
     *
     * @return DimensionRequestBean
     */
    public OUBean dealDimensionData() {
        DimensionBean dimensionBean = null;
        Activity activity = pageControl.getActivity();
        // Returns null when the page's activity is not a ChoosePersonActivity or has no dimension.
        if (activity instanceof ChoosePersonActivity) {
            dimensionBean = ((ChoosePersonActivity) activity).dimension;
        }
        if (dimensionBean == null) return null;
        
        // The result carries the dimension guid and title and one child per dimension department
        // with nine copied fields; its userlist stays empty.
        OUBean dimensionRequestBean = new OUBean();
        dimensionRequestBean.dimensiongguid = dimensionBean.getDimensiongguid();
        dimensionRequestBean.title = dimensionBean.getTitle();
        
        List<OUBean> ouList = new LinkedList<>();
        dimensionRequestBean.oulist = ouList;
        
        List<DimensionBean.ouList> dimensionBeanOuLists = dimensionBean.getOulists();
        if (dimensionBeanOuLists != null) {
            for (DimensionBean.ouList dimensionBeanOuList : dimensionBeanOuLists) {
                OUBean ouBean = new OUBean();
                ouBean.fullouname = dimensionBeanOuList.getFullouname();
                ouBean.haschildou = dimensionBeanOuList.getHaschildou();
                ouBean.haschilduser = dimensionBeanOuList.getHaschilduser();
                ouBean.ismyou = dimensionBeanOuList.getIsmyou();
                ouBean.ordernum = dimensionBeanOuList.getOrdernum();
                ouBean.ouguid = dimensionBeanOuList.getOuguid();
                ouBean.ouname = dimensionBeanOuList.getOuname();
                ouBean.parentouguid = dimensionBeanOuList.getParentouguid();
                ouBean.usercount = dimensionBeanOuList.getUsercount();
                ouList.add(ouBean);
            }
        }
        
        return dimensionRequestBean;
    }
    
    @Override
    public void start() {
        // Types 1 and 2 load from the network unless the config says data is already loaded, and
        // mark the root as network-backed.
        if (type != 3 && type != 4 && type != 5) {
            if (type == 2) {
                // Type 2 roots the tree at the ouguid and ouname read from the common info
                // provider's user JSON.
                rootBean.ouguid = mCommonInfoProvider.getUserJson().optString("ouguid");
                rootBean.ouname = mCommonInfoProvider.getUserJson().optString("ouname");
            } else {
                rootBean.ouguid = ROOT_BEAN_GUID;
            }
            ChooseConfig config = view.getChooseConfig();
            if (config == null || !config.isLoaded()) {
                requestOUBeanData(rootBean);
            }
            rootBean.isNeedGetDataFromInterent = true;
        } else if (type == 3) {
            // 类型 3 直接展示传入的根部门，不再请求数据
            parentOUList.add(rootBean);
            view.showOUList(rootBean, parentOUList);
            rootBean.isNeedGetDataFromInterent = true;
        } else {
            // Types 4 and 5 leave loading to updateDimensionData and mark the root as not
            // network-backed.
            rootBean.isNeedGetDataFromInterent = false;
        }
    }
    
    @Override
    public void updateDimensionData() {
        if (type == 4) {
            if (pageControl != null) {
                pageControl.hideLoading();
            }
            // rootBean is replaced by the result even when null; in that case the breadcrumb and
            // view keep their earlier state.
            rootBean = dealDimensionData();
            if (rootBean != null) {
                parentOUList.clear();
                parentOUList.add(rootBean);
                view.showOUList(rootBean, parentOUList);
            }
        }
        if (type == 5) {
            model.loadStarUsers(new ResponseCallback<OUBean>() {
                @Override
                public void onResponse(OUBean object) {
                    OUBean resultData = object;
                    if (resultData != null) {
                        // On success the breadcrumb restarts with the starred-users bean alone,
                        // named with the star-user string when the server gave no name.
                        parentOUList.clear();
                        parentOUList.add(resultData);
                        if (parentOUList.size() == 1 && TextUtils.isEmpty(resultData.ouname)) {
                            resultData.ouname = pageControl.getContext().getString(R.string.contact_star_user);
                        }
                    } else {
                        // A null result shows an empty bean while the breadcrumb is left
                        // unchanged.
                        resultData = new OUBean();
                    }
                    view.showOUList(resultData, parentOUList);
                }
                
                @Override
                public void onFailure(int errorCode, String message, JsonObject error_obj) {
                    view.showLoadError();
                }
            });
        }
    }
    
}
