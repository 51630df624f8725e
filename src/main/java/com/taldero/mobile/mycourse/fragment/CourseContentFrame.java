/*
 * Holds only a factory that maps a tab position to the fragment for that page of the course lists.
 */
package com.taldero.mobile.mycourse.fragment;

import android.support.v4.app.Fragment;

import com.taldero.mobile.BaseFragment;

public class CourseContentFrame extends BaseFragment {

    /**
     * Page 0 is the required-course list and any other page the elective-course list. The pages
     * are the AA classes, which MyCourseActivity.onAttachFragment recognises.
     */
    public static Fragment newInstance(int pos) {
        // Negative positions also fall through to the elective-course page.
        if (pos == 0) {
            return new MyRequiredCourseFragment_();
        }
        return new MyElectiveCourseFragment_();
    }
}
