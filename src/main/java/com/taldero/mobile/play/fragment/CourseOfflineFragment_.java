/*
 * Subclass that supplies the layout, binds the view fields of CourseOfflineFragment and wires its
 * two click handlers. During onCreate a local notifier is swapped in so init_ registers this
 * fragment as its listener, and the previous notifier is restored after super.onCreate.
 * onCreateView inflates couse_offline_fragment when the parent returns no view. onViewCreated then
 * fires the notifier, which calls onViewChanged to look up each view, attach the clicks and
 * finally call initView. Progress-dialog calls are posted to the main thread, and FragmentBuilder_
 * creates instances with arguments attached.
 */
package com.taldero.mobile.play.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldero.mobile.R;
import com.taldero.mobile.widget.MyGridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseOfflineFragment_
    extends CourseOfflineFragment
    implements HasViews, OnViewChangedListener
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_ so registration lands on this instance's notifier rather
        // than on whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null until onCreateView has set contentView_, so lookups made earlier find nothing.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the parent class returns no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.couse_offline_fragment, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view exists before the fields are bound and initView starts
        // loading.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_footer = ((LinearLayout) hasViews.findViewById(R.id.ll_footer));
        tv_loadedCw = ((TextView) hasViews.findViewById(R.id.tv_loadedCw));
        scrollview = ((ScrollView) hasViews.findViewById(R.id.scrollview));
        ll_loaded = ((LinearLayout) hasViews.findViewById(R.id.ll_loaded));
        ll_offline_warn = ((LinearLayout) hasViews.findViewById(R.id.ll_offline_warn));
        ll_loading = ((LinearLayout) hasViews.findViewById(R.id.ll_loading));
        tv_course_hint = ((TextView) hasViews.findViewById(R.id.tv_course_hint));
        gv_loadedCw = ((MyGridView) hasViews.findViewById(R.id.gv_loadedCw));
        tv_offlineList = ((TextView) hasViews.findViewById(R.id.tv_offlineList));
        gv_loadingCw = ((MyGridView) hasViews.findViewById(R.id.gv_loadingCw));
        tv_loadingCw = ((TextView) hasViews.findViewById(R.id.tv_loadingCw));
        btn_myCourse = ((Button) hasViews.findViewById(R.id.btn_myCourse));
        tv_see = ((TextView) hasViews.findViewById(R.id.tv_see));
        // Each click handler is attached only if its view exists in the layout.
        View view_tv_offlineList = hasViews.findViewById(R.id.tv_offlineList);
        if (view_tv_offlineList!= null) {
            view_tv_offlineList.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CourseOfflineFragment_.this.onOfflineBtnClick();
                }

            }
            );
        }
        View view_btn_myCourse = hasViews.findViewById(R.id.btn_myCourse);
        if (view_btn_myCourse!= null) {
            view_btn_myCourse.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    CourseOfflineFragment_.this.onCourseListBtnClick();
                }

            }
            );
        }
        // initView comes last because it uses the grids and text views bound above.
        initView();
    }

    @Override
    public void showProgressDialog(final Context context) {
        // Posting to a main-looper handler lets callers on any thread use this; the dialog appears
        // on a later pass of the main loop.
        handler_ .post( new Runnable() {


            public void run() {
                CourseOfflineFragment_.super.showProgressDialog(context);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        handler_ .post( new Runnable() {


            public void run() {
                CourseOfflineFragment_.super.dismissProgressDialog();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CourseOfflineFragment>
    {


        @Override
        public CourseOfflineFragment build() {
            // Returns this subclass, not the base class, so the layout and bindings are in place;
            // args is the builder's argument bundle.
            CourseOfflineFragment_ fragment_ = new CourseOfflineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
