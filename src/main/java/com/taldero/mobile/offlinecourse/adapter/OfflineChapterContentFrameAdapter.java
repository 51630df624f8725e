package com.taldero.mobile.offlinecourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.taldero.mobile.offlinecourse.fragment.ChapterLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadingFragment_;

/**
 * A course's offline lessons tabs: 0 the lessons still downloading, 1 the downloaded ones. The
 * pages are the AA classes that OfflineChapterActivity.onAttachFragment recognises.
 */
public class OfflineChapterContentFrameAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public OfflineChapterContentFrameAdapter(FragmentManager fm) {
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
        if (pos == 0) {
            return new ChapterLoadingFragment_();
        }
        return new ChapterLoadedFragment_();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
