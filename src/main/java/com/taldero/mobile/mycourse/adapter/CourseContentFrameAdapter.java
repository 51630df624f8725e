/*
 * Supplies a fragment pager with one CourseContentFrame per page, created from the page index; the
 * page count and tab titles are not derived from any data but must be pushed in through setCount
 * and setTitles.
 */
package com.taldero.mobile.mycourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.common.util.LogUtils;
import com.taldero.mobile.mycourse.fragment.CourseContentFrame;

public class CourseContentFrameAdapter extends FragmentPagerAdapter {


    /**
     * Page count the pager reports; it stays 0, showing no pages, until setCount is called.
     */
    private int count;

    public CourseContentFrameAdapter(FragmentManager fm) {
        super(fm);

    }

    private String[] titles;

    public void setTitles(String[] data) {
        titles = data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Fragment getItem(int pos) {
        return CourseContentFrame.newInstance(pos);
    }

    @Override
    public int getCount() {
        return this.count;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        LogUtils.d("getTitle被调用了");
        // With no titles set, the superclass title is used; once set, the array needs an entry for
        // every position below count.
        if (titles != null)
            return titles[position].toString();
        return super.getPageTitle(position);
    }

}
