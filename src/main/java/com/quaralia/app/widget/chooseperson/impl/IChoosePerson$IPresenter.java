/*
 * Declares the contract of the picker's top-level presenter: it hands out the per-type fragments,
 * collects the chosen departments, chat groups and users, and returns them to the caller through a
 * ResponseCallback.
 */
package com.quaralia.app.widget.chooseperson.impl;

import android.app.Activity;

import lib.core.app.widget.chooseperson.contract.ChooseFragmentType;
import app.choose.fragment.ChooseBaseFragment;
import app.core.callback.ResponseCallback;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

public interface IChoosePerson$IPresenter {
    
    ChooseBaseFragment getFragment(ChooseFragmentType type);
    
    /**
     * 选择用户后的处理逻辑
     */
    void setBackResultData(Activity context, ResponseCallback listener);
    
    int[] getChoosedCount();
    
    Map<ChooseFragmentType, ChooseBaseFragment> getFragments();
    
    /**
     * 是否包含选择数据
     */
    boolean hasChoosed();
    
    /**
     * LinkedHashSet keeps the order in which items were chosen and drops duplicates by the beans'
     * equals and hashCode.
     */
    LinkedHashSet<OUBean> getChoosedOuBean();
    
    LinkedHashSet<ChatGroupBean> getChoosedChatGroup();
    
    /**
     * For users, whose hashCode is constant, duplicate removal rests entirely on UserBean.equals.
     */
    LinkedHashSet<UserBean> getChoosedUser();
    
    void start();
    
    /**
     * 同步选择排序后的数据
     */
    void syncOrderResultData(ArrayList<OUBean> ouBeanList, ArrayList<UserBean> userBeanList, ArrayList<ChatGroupBean> chatGroupBeanList);
    
    void analysisBuilder(ResponseCallback listener);
    
    void onDestroy();
    
    /**
     * 获取不需要选择显示的数据
     */
    ArrayList<String> getUnableUserGuids();
    
}
