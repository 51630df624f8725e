/*
 * Maps a tab index to the fragment for that tab: 0 gives the teacher introduction, 1 gives the
 * teacher's lessons.
 */
package com.taldero.mobile.teacher.fragment;

import android.support.v4.app.Fragment;

import com.taldero.mobile.BaseFragment;

public class DetailContentFragment extends BaseFragment {

    public static Fragment newInstance(int index) {
        switch (index) {
            case 0:
                return new TeacherIntroduceFragment_();
            case 1:
                return new TeacherLessonFragment_();
            // Any other index returns null, so callers must keep within the two tabs.
            default:
                return null;
        }
    }
}
