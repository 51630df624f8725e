/*
 * Binds the layout's views and click handlers to CourseLoadedFragment and supplies a builder that
 * creates it. onCreate temporarily installs its own OnViewChangedNotifier while init_ registers
 * this fragment. onViewCreated then fires onViewChanged, which looks up the views, wires the
 * choose, delete and my-course clicks, and finally runs initListView. Progress-dialog calls are
 * posted to a main-looper handler so tasks can show or hide the dialog from any thread.
 */
package com.taldero.mobile.offlinecourse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.mobile.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseLoadedFragment_ extends CourseLoadedFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_;

    public CourseLoadedFragment_()
    {
        // The handler is bound to the main looper, so posted dialog work always runs on the UI
        // thread.
        handler_ = new Handler(Looper.getMainLooper());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is restored afterwards, so only this fragment's registration goes
        // into its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id)
    {
        // Returns null until onCreateView has stored the content view.
        return contentView_ != null ? contentView_.findViewById(id) : null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Falls back to inflating course_loaded_fragment when the superclass supplies no view. The
        // false argument leaves attaching the view to the container up to the fragment system.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.course_loaded_fragment, container, false);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews)
    {
        // These lookups go through the findViewById above, so they search only this fragment's
        // content view.
        tv_course_hint = (TextView)hasViews.findViewById(R.id.tv_course_hint);
        ll_offline_warn = (LinearLayout)hasViews.findViewById(R.id.ll_offline_warn);
        btn_myCourse = (Button)hasViews.findViewById(R.id.btn_myCourse);
        ll_deleteLayout = (LinearLayout)hasViews.findViewById(R.id.ll_deleteLayout);
        tv_delete = (TextView)hasViews.findViewById(R.id.tv_delete);
        lv_courseLoaded = (ListView)hasViews.findViewById(R.id.lv_courseLoaded);
        tv_choose = (TextView)hasViews.findViewById(R.id.tv_choose);
        // Each listener is set only when its view exists, so a missing id leaves that click
        // unwired instead of throwing.
        if(tv_choose != null)
            tv_choose.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onChooseClick();
                }

            }
);
        if(tv_delete != null)
            tv_delete.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onDeleteClick();
                }

            }
);
        if(btn_myCourse != null)
            btn_myCourse.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onMyCourseClick();
                }

            }
);
        // Runs last because it needs lv_courseLoaded assigned. It runs on each view creation, so
        // the list restarts empty.
        initListView();
    }

    public void showProgressDialog(final Context context)
    {
        // Posting delays the dialog until the current message finishes, even when the call is
        // already on the main thread.
        handler_.post(new Runnable() {

            public void run()
            {
                CourseLoadedFragment_.super.showProgressDialog(context);
            }

        }
);
    }

    public void dismissProgressDialog()
    {
        // Dismissal is posted to the same queue as showing, so a show followed by a dismiss runs
        // in that order.
        handler_.post(new Runnable() {

            public void run()
            {
                CourseLoadedFragment_.super.dismissProgressDialog();
            }

        }
);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, CourseLoadedFragment>
    {

        public CourseLoadedFragment build()
        {
            // The builder's collected arguments are set on the new instance before it is returned.
            CourseLoadedFragment_ fragment_ = new CourseLoadedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
