/*
 * Keeps the title handling and page count of OfflineCourseContentFrameAdapter and replaces only
 * the fragment built for each page.
 */
package com.taldero.mobile.offlinecourse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taldero.mobile.offlinecourse.fragment.ChapterLoadedFragment_;
import com.taldero.mobile.offlinecourse.fragment.ChapterLoadingFragment_;

/**
 * A course's offline lessons tabs: 0 the lessons still downloading, 1 the downloaded ones. The
 * pages are the AA classes that OfflineChapterActivity.onAttachFragment recognises; the titles
 * work as in the offline courses tabs.
 */
public class OfflineChapterContentFrameAdapter extends OfflineCourseContentFrameAdapter {

    public OfflineChapterContentFrameAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // Every position other than 0 gets the downloaded page. With two titles, the pages are 0
        // and 1.
        if (pos == 0) {
            return new ChapterLoadingFragment_();
        }
        return new ChapterLoadedFragment_();
    }
}
