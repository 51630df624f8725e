/*
 * HomeFragment subclass that wires up its view. It inflates fragment_home when the parent returns
 * no view, fills the parent's view fields once the view exists, and then calls afterView().
 * Binding runs through an OnViewChangedNotifier: onCreate registers this fragment on its own
 * notifier, onViewCreated fires it, and onViewChanged looks each id up through findViewById, which
 * searches only the kept contentView_. Progress dialog calls are rerouted through a main-looper
 * Handler. FragmentBuilder_ creates instances that carry an argument Bundle.
 */
package com.taldero.mobile.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.taldero.common.weight.VerticalScrollView;
import com.taldero.mobile.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It holds the listeners registered while it is installed during
     * onCreate, this fragment among them, and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It stays null until then, so earlier lookups through
     * findViewById return null.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so posted dialog work runs on the UI thread whichever thread the
     * caller is on.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one so that registrations made in init_
        // and super.onCreate attach to it. The previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations by other components do not land
        // on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups are scoped to the content view. Before onCreateView has run, every id resolves
        // to null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view. Only a null result falls back to
        // inflating the layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as HasViews, after the parent's onViewCreated, so
        // binding reads from contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the view with the matching id from contentView_. An id absent from the
        // layout leaves the field null, and a view of a different type throws ClassCastException
        // at the cast.
        ll_search = ((LinearLayout) hasViews.findViewById(R.id.ll_search));
        ll_new_announce = ((LinearLayout) hasViews.findViewById(R.id.ll_new_announce));
        ll_select_city = ((LinearLayout) hasViews.findViewById(R.id.ll_select_city));
        networkimageview_lesson01 = ((NetworkImageView) hasViews.findViewById(R.id.networkimageview_lesson01));
        btn_download = ((ImageView) hasViews.findViewById(R.id.btn_download));
        tv_location = ((TextView) hasViews.findViewById(R.id.tv_location));
        tv_lesson04_name = ((TextView) hasViews.findViewById(R.id.tv_lesson04_name));
        ll_advanced = ((LinearLayout) hasViews.findViewById(R.id.ll_advanced));
        rl_viewpager = ((RelativeLayout) hasViews.findViewById(R.id.rl_viewpager));
        ll_laws = ((LinearLayout) hasViews.findViewById(R.id.ll_laws));
        ll_home_bottom = ((LinearLayout) hasViews.findViewById(R.id.ll_home_bottom));
        scroll_content = ((VerticalScrollView) hasViews.findViewById(R.id.scroll_content));
        ll_texts = ((LinearLayout) hasViews.findViewById(R.id.ll_texts));
        networkimageview_lesson02 = ((NetworkImageView) hasViews.findViewById(R.id.networkimageview_lesson02));
        iv_lesson01_play = ((ImageView) hasViews.findViewById(R.id.iv_lesson01_play));
        networkimageview_more = ((NetworkImageView) hasViews.findViewById(R.id.networkimageview_more));
        networkimageview_lesson04 = ((NetworkImageView) hasViews.findViewById(R.id.networkimageview_lesson04));
        btn_synchronous = ((ImageView) hasViews.findViewById(R.id.btn_synchronous));
        tv_lesson02_name = ((TextView) hasViews.findViewById(R.id.tv_lesson02_name));
        ll_left = ((LinearLayout) hasViews.findViewById(R.id.ll_left));
        viewpage_teacher = ((ViewPager) hasViews.findViewById(R.id.viewpage_teacher));
        ll_location = ((LinearLayout) hasViews.findViewById(R.id.ll_location));
        tv_lesson01_playTime = ((TextView) hasViews.findViewById(R.id.tv_lesson01_playTime));
        ll_hoem_title = ((LinearLayout) hasViews.findViewById(R.id.ll_hoem_title));
        ll_lesson_guid = ((LinearLayout) hasViews.findViewById(R.id.ll_lesson_guid));
        tv_lesson01_name = ((TextView) hasViews.findViewById(R.id.tv_lesson01_name));
        networkimageview_lesson03 = ((NetworkImageView) hasViews.findViewById(R.id.networkimageview_lesson03));
        tv_lesson03_name = ((TextView) hasViews.findViewById(R.id.tv_lesson03_name));
        // Runs last, so the parent's afterView sees every field above already looked up.
        afterView();
    }

    @Override
    public void showProgressDialog(final Context context) {
        // Posting defers the dialog to a later main-loop turn even when called on the UI thread,
        // so it is not yet shown when this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.showProgressDialog(context);
            }

        }
        );
    }

    @Override
    public void dismissProgressDialog() {
        // Uses the same handler queue as showProgressDialog, so a dismiss requested after a show
        // runs after it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.dismissProgressDialog();
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            // Returns the subclass typed as HomeFragment, so callers get the view binding without
            // naming this class.
            HomeFragment_ fragment_ = new HomeFragment_();
            // args is the Bundle the builder collected. Setting it before attachment makes it
            // readable through getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
