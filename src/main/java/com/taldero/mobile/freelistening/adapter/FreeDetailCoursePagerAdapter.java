/*
 * Supplies a pager with one fragment per title, building each page through
 * FreeDetailContentFragment.newInstance with its position.
 */
package com.taldero.mobile.freelistening.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.mobile.freelistening.fragment.FreeDetailContentFragment;

/**
 * Free course detail tabs: introduction, related courses and the teacher's other courses, as
 * FreeDetailContentFragment maps them.
 */
public class FreeDetailCoursePagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public FreeDetailCoursePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The titles also give the page count, so they are set before the adapter reaches the pager.
     */
    public void setTitles(String[] data) {
        titles = data;
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet, so a swipe back does not create a new instance.
        return FreeDetailContentFragment.newInstance(pos);
    }

    @Override
    public int getCount() {
        // With null titles there are zero pages, so the pager never asks getPageTitle before
        // setTitles has run.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
