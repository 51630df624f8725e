/*
 * Feeds a ViewPager two fragments chosen by position. The page count and tab titles both come from
 * one array given to setTitles.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.mobile.offlinecourse.fragment.CourseLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.CourseLoadingFragment_;

/**
 * Offline courses tabs: 0 the courses still downloading, 1 the downloaded ones. The pages are the
 * AA classes that OfflineCourseActivity.onAttachFragment recognises.
 */
public class OfflineCourseContentFrameAdapter extends FragmentPagerAdapter {

    /**
     * Null until setTitles runs, which makes getCount return 0 and leaves the pager empty.
     */
    private String[] titles;

    public OfflineCourseContentFrameAdapter(FragmentManager fm) {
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
        // Builds a new fragment on each call. FragmentPagerAdapter asks for one only when it holds
        // none for that page.
        if (pos == 0) {
            return new CourseLoadingFragment_();
        }
        return new CourseLoadedFragment_();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Relies on the pager asking only for positions below getCount, which are valid indexes
        // into titles.
        return titles[position];
    }
}
