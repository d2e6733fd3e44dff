package com.quaralia.app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 讨论组分页适配器
 */
public class ChatGroupPagerAdapter extends FragmentPagerAdapter {
    /**
     * Pages are the given fragments in list order, and the page count is the list size.
     */
    public final List<Fragment> fragments;

    /**
     * 构造
     *
     * @param fm        碎片管理器
     * @param fragments 碎片集合
     */
    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 获取数量
     *
     * @return int
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 获取碎片
     *
     * @param position 位置
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 获取标题
     *
     * @param position 位置
     * @return 标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
