/*
 * Maps a page index to a new fragment instance: TeacherIntroduceFragment_ for 0,
 * RelatedLessonFragment_ for 1, and MoreLessonFragment_ for any other value.
 */
package com.taldero.mobile.freelistening.fragment;

import android.support.v4.app.Fragment;

import com.taldero.mobile.BaseFragment;
import com.taldero.mobile.teacher.fragment.RelatedLessonFragment_;
import com.taldero.mobile.teacher.fragment.TeacherIntroduceFragment_;

public class FreeDetailContentFragment extends BaseFragment {

    /**
     * The final else catches every other value, so -1 or 5 also yields a MoreLessonFragment_.
     */
    public static Fragment newInstance(int index) {
        if (index == 0) {
            return new TeacherIntroduceFragment_();
        } else if (index == 1) {
            return new RelatedLessonFragment_();
        } else {
            return new MoreLessonFragment_();
        }
    }
}
