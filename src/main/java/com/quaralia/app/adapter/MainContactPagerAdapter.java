/*
 * Serves a fixed list of fragments to a ViewPager by position, with an empty title for every page.
 * The list is held by reference, so its size must not change without notifying the pager.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class MainContactPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public MainContactPagerAdapter(FragmentManager fm, List<Fragment> dataList) {
        super(fm);
        this.fragments = dataList;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
