/*
 * Supplies the course screen's fragments to a ViewPager by position. The page count and tab titles
 * both come from the array given to setTitles.
 */
package com.taldero.mobile.play.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.mobile.play.fragment.CourseInfoFragment_;
import com.taldero.mobile.play.fragment.CourseListFragment_;
import com.taldero.mobile.play.fragment.CourseOfflineFragment_;

/**
 * Course screen tabs: 0 the introduction, 1 the catalogue, 2 the offline tab. The pages are the AA
 * classes that PlayActivity.onAttachFragment recognises.
 */
public class PlayContentFrameAdapter extends FragmentPagerAdapter {

    /**
     * Null until setTitles runs, which leaves the pager empty. Its length decides how many pages
     * appear.
     */
    private String[] titles;

    public PlayContentFrameAdapter(FragmentManager fm) {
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
        switch (pos) {
            case 0:
                return new CourseInfoFragment_();
            case 1:
                return new CourseListFragment_();
            // Position 2 and any position above it map to the offline tab, so a titles array
            // longer than three repeats that page.
            default:
                return new CourseOfflineFragment_();
        }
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
