/*
 * UserCenterFragment subclass that inflates usercenter_fragment when the parent supplies no view.
 * It fills the parent's view fields, wires two click handlers and then calls afterViews().
 * onCreate registers this fragment on its own OnViewChangedNotifier, and onViewCreated fires that
 * notifier. onViewChanged then resolves ids through findViewById, which searches only
 * contentView_. showProgressDialog and dismissProgressDialog are deferred onto the main thread
 * through a Handler, and FragmentBuilder_ creates instances that carry an argument Bundle.
 */
package com.taldero.mobile.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldero.mobile.R;
import com.taldero.mobile.widget.ElasticScrollView;
import com.taldero.mobile.widget.MultiDirectionSlidingDrawer;
import com.taldero.mobile.widget.RoundProgressBar;
import com.taldero.mobile.widget.circlemenu.CircleLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCenterFragment_
    extends UserCenterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the listeners registered during onCreate, including this
     * fragment, and is fired once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null until onCreateView returns. Until then, findViewById yields null for every id.
     */
    private View contentView_;
    /**
     * Main-looper handler, so dialog calls made from a background thread still touch the UI on the
     * main thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate. Listeners registered there go to
        // this instance's notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Without this restore, registrations from unrelated components created later would be
        // attached to this fragment and fired by its onViewCreated.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own root view, not the activity's hierarchy.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent is used as is. The layout is inflated only as a
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false; the fragment manager inserts the returned view
            // into container.
            contentView_ = inflater.inflate(R.layout.usercenter_fragment, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // At this point onCreate has made onViewChangedNotifier_ the current notifier, so this
        // registration lands on it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the parent's onViewCreated, against contentView_ rather than the view
        // parameter. For the usual case the two are the same object.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserCenterFragment_.FragmentBuilder_ builder() {
        return new UserCenterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id, leaving that field null. A view
        // of a different class fails with ClassCastException.
        img_status = ((ImageView) hasViews.findViewById(R.id.img_status));
        tv_good = ((TextView) hasViews.findViewById(R.id.tv_good));
        ll_test = ((LinearLayout) hasViews.findViewById(R.id.ll_test));
        ll_studying = ((LinearLayout) hasViews.findViewById(R.id.ll_studying));
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        tv_currentPercent = ((TextView) hasViews.findViewById(R.id.tv_currentPercent));
        rl_warn = ((LinearLayout) hasViews.findViewById(R.id.rl_warn));
        tv_goodHint = ((TextView) hasViews.findViewById(R.id.tv_goodHint));
        tv_requireCredit = ((TextView) hasViews.findViewById(R.id.tv_requireCredit));
        icon_head = ((ImageView) hasViews.findViewById(R.id.icon_head));
        drawer = ((MultiDirectionSlidingDrawer) hasViews.findViewById(R.id.drawer));
        tv_progress_study = ((TextView) hasViews.findViewById(R.id.tv_progress_study));
        ll_introduce = ((LinearLayout) hasViews.findViewById(R.id.ll_introduce));
        tv_progress_not_study = ((TextView) hasViews.findViewById(R.id.tv_progress_not_study));
        tv_closeCourseDays = ((TextView) hasViews.findViewById(R.id.tv_closeCourseDays));
        ll_intent_mycourse = ((LinearLayout) hasViews.findViewById(R.id.ll_intent_mycourse));
        img_lastListenCourse = ((ImageView) hasViews.findViewById(R.id.img_lastListenCourse));
        ll_years = ((LinearLayout) hasViews.findViewById(R.id.ll_years));
        tv_not_study_unit = ((TextView) hasViews.findViewById(R.id.tv_not_study_unit));
        tv_requireCredit_hint = ((TextView) hasViews.findViewById(R.id.tv_requireCredit_hint));
        iv_arrow = ((ImageView) hasViews.findViewById(R.id.iv_arrow));
        img_areehome_warn = ((ImageView) hasViews.findViewById(R.id.img_areehome_warn));
        btn_synchronous = ((ImageView) hasViews.findViewById(R.id.btn_synchronous));
        tv_lastListenCourse_status = ((TextView) hasViews.findViewById(R.id.tv_lastListenCourse_status));
        tv_study_unit = ((TextView) hasViews.findViewById(R.id.tv_study_unit));
        tv_areehome_warn_title = ((TextView) hasViews.findViewById(R.id.tv_areehome_warn_title));
        tv_year = ((TextView) hasViews.findViewById(R.id.tv_year));
        tv_areehome_warn_recommend = ((TextView) hasViews.findViewById(R.id.tv_areehome_warn_recommend));
        layout_lastListenCourse = ((LinearLayout) hasViews.findViewById(R.id.layout_lastListenCourse));
        scrollview_usercenter = ((ElasticScrollView) hasViews.findViewById(R.id.scrollview_usercenter));
        // Several fields here do not share their id's name. ll_download_layout reads
        // btn_download_layout, circleLayout reads circle_layout, progressBar reads
        // roundProgressBar2 and tv_currentPercentP reads tv_currentPercent_p. Renaming a layout id
        // means changing the id named in these lines, not the field.
        ll_download_layout = ((LinearLayout) hasViews.findViewById(R.id.btn_download_layout));
        circleLayout = ((CircleLayout) hasViews.findViewById(R.id.circle_layout));
        tv_study_progress_hint = ((TextView) hasViews.findViewById(R.id.tv_study_progress_hint));
        tv_selectCredit_hint = ((TextView) hasViews.findViewById(R.id.tv_selectCredit_hint));
        tv_totalCourseStatu = ((TextView) hasViews.findViewById(R.id.tv_totalCourseStatu));
        rl_title = ((LinearLayout) hasViews.findViewById(R.id.rl_title));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        progressBar = ((RoundProgressBar) hasViews.findViewById(R.id.roundProgressBar2));
        img_inner = ((ImageView) hasViews.findViewById(R.id.img_inner));
        tv_lastListenCourse = ((TextView) hasViews.findViewById(R.id.tv_lastListenCourse));
        tv_selectCredit = ((TextView) hasViews.findViewById(R.id.tv_selectCredit));
        ll_left = ((LinearLayout) hasViews.findViewById(R.id.ll_left));
        tv_currentPercentP = ((TextView) hasViews.findViewById(R.id.tv_currentPercent_p));
        btn_download = ((ImageView) hasViews.findViewById(R.id.btn_download));
        tv_exam = ((TextView) hasViews.findViewById(R.id.tv_exam));
        tv_good_layout = ((LinearLayout) hasViews.findViewById(R.id.tv_good_layout));
        ll_new_announce = ((LinearLayout) hasViews.findViewById(R.id.ll_new_announce));
        {
            // Looked up again rather than reusing the field, with a null check, so a layout
            // without this row simply gets no listener.
            View view = hasViews.findViewById(R.id.ll_intent_mycourse);
            if (view!= null) {
                ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Delegates to the parent's handler, so the click behavior is defined in
                        // UserCenterFragment.
                        onMyCourseClick();
                    }

                }
                );
            }
        }
        {
            // Same pattern for the years row: no listener is attached if the id is missing.
            View view = hasViews.findViewById(R.id.ll_years);
            if (view!= null) {
                ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Forwards the years-row click to the parent's onYearsClick.
                        onYearsClick();
                    }

                }
                );
            }
        }
        // Called after all fields are bound and both listeners are attached, so the parent's
        // afterViews can use any of them.
        afterViews();
    }

    @Override
    public void showProgressDialog(final Context context) {
        // Even on the UI thread, the dialog appears only on a later main-loop turn, not before
        // this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserCenterFragment_.super.showProgressDialog(context);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        // Shares the handler queue with showProgressDialog, so a dismiss issued after a show is
        // processed after it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UserCenterFragment_.super.dismissProgressDialog();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserCenterFragment_.FragmentBuilder_, UserCenterFragment>
    {


        @Override
        public UserCenterFragment build() {
            // The concrete subclass is what gets created, and it is returned typed as
            // UserCenterFragment.
            UserCenterFragment_ fragment_ = new UserCenterFragment_();
            // Attaches the builder's collected argument Bundle before the fragment is added, so
            // the parent can read it through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
