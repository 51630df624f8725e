/*
 * Feeds a ViewPager with fragments that DetailContentFragment builds from the page position. The
 * page count and tab titles come from the array given to setTitles.
 */
package com.taldero.mobile.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.mobile.teacher.fragment.DetailContentFragment;

/**
 * Teacher detail tabs: introduction and the teacher's courses, as DetailContentFragment maps them.
 */
public class TeacherDetailPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public TeacherDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The titles also give the page count, so they are set before the adapter reaches the pager.
     */
    public void setTitles(String[] data) {
        // Null until set, which makes getCount return 0.
        titles = data;
    }

    @Override
    public Fragment getItem(int pos) {
        // The position is passed straight through, so the order of the titles must match the order
        // in which the factory maps positions.
        return DetailContentFragment.newInstance(pos);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Valid only for positions below getCount.
        return titles[position];
    }
}
