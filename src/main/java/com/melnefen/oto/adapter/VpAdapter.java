/*
 * FragmentPagerAdapter for tabs paired with a ViewPager. Fragments and titles come from two
 * parallel lists, and a position that has no title shows an empty tab label.
 */
package com.melnefen.oto.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页 + ViewPager 的碎片适配器
 */
public class VpAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    /**
     * The caller's lists are stored by reference, so later edits to them change what the pager
     * sees.
     */
    public VpAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list reports 0 pages, so the pager never calls getItem on it.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or an out-of-range position returns "", so a title list shorter than
        // the fragment list is allowed.
        if (titleList == null || position < 0 || position >= titleList.size()) {
            return "";
        }
        return titleList.get(position);
    }
}
