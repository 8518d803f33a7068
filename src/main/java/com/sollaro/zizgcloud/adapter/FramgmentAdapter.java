/*
 * Pager adapter that serves pages from a fragment list supplied by the caller and titles from a
 * separate array matched by position; both setters keep the caller's objects as they are.
 */
package com.sollaro.zizgcloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器，可选页标题
 */
public class FramgmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> framgmentList = new ArrayList<>();
    private String[] titles;

    public FramgmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFramgmentList(List<Fragment> framgmentList) {
        this.framgmentList = framgmentList;
    }

    /**
     * 设置页标题，按位置对应
     */
    public void setPagetTitlePage(String[] titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Assumes the position lies inside the list, which getCount bounds; a null list given to
        // the setter yields a count of zero.
        return framgmentList.get(position);
    }

    @Override
    public int getCount() {
        return framgmentList == null ? 0 : framgmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing array or a position past its end gives an empty title, so three titles for
        // five pages leave pages 3 and 4 blank.
        return titles != null && position < titles.length ? titles[position] : "";
    }
}
