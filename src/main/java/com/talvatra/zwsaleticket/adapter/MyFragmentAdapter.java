/*
 * Gives a ViewPager the fragments of mList and the titles in mTitles at the same index. The page
 * count follows mList.
 */
package com.talvatra.zwsaleticket.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页标题供PagerSlidingTabStrip显示
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mList;
    private final String[] mTitles;

    /**
     * The list and the array are kept by reference; titles must have at least as many entries as
     * list.
     */
    public MyFragmentAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
        super(fm);
        this.mList = list;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
