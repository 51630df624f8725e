/*
 * Extends the video playback fragment to bind its widgets by id and to run progress-dialog calls
 * on the main thread. onCreate installs this fragment's own notifier and registers the fragment
 * with it. When onViewCreated fires, that notifier calls onViewChanged, which looks up each widget
 * in the content view and then runs afterViews. The content view comes from the superclass's
 * onCreateView or, when that returns null, from inflating the player layout. The static builder
 * creates this subclass with the builder's arguments attached.
 */
package com.taldero.mobile.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taldero.mobile.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayVideoFragment_ extends PlayVideoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_;

    public PlayVideoFragment_()
    {
        handler_ = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // init_ registers with whichever notifier is current, so this fragment's notifier must be
        // installed first and the previous one restored afterwards, leaving other components'
        // notifiers as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        View _view;
        // Before onCreateView has stored the content view, every lookup returns null.
        if (contentView_ == null)
            _view = null;
        else
            _view = contentView_.findViewById(id);
        return _view;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null)
            contentView_ = inflater.inflate(R.layout.media_player_video_fragment, container, false);
        return contentView_;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged search the inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each cast expects the layout to use that id for a widget of the matching type; a
        // mismatch throws ClassCastException, and an absent id leaves the field null.
        mVideoView = (VideoViewVer)hasViews.findViewById(R.id.video);
        mCurrentTime = (TextView)hasViews.findViewById(R.id.mediacontroller_time_current);
        mControlsLayout = hasViews.findViewById(R.id.mediacontroller_bottom);
        mBackBtn = (ImageButton)hasViews.findViewById(R.id.mediacontroller_back);
        mPauseButton = (ImageButton)hasViews.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (SeekBar)hasViews.findViewById(R.id.mediacontroller_seekbar);
        mediaInit = hasViews.findViewById(R.id.videoview_init);
        mVideoTitle = (TextView)hasViews.findViewById(R.id.mediacontroller_file_name);
        mediaInitProgress = hasViews.findViewById(R.id.video_loading_progress1);
        mSystemInfoLayout = hasViews.findViewById(R.id.info_panel);
        media_zoom_btn = (ImageButton)hasViews.findViewById(R.id.mediacontroller_screen_size);
        mVideoNative = (TextView)hasViews.findViewById(R.id.mediacontroller_native_online);
        mControlsLeftLayout = hasViews.findViewById(R.id.mediacontroller_bottom_left);
        mediaInitProgressTv = (TextView)hasViews.findViewById(R.id.video_loading_progress1_tv);
        mBufferingIndicator = hasViews.findViewById(R.id.video_loading);
        mEndTime = (TextView)hasViews.findViewById(R.id.mediacontroller_time_total);
        // afterViews runs only after all the fields above have been assigned.
        afterViews();
    }

    @Override
    public void showProgressDialog(final Context context)
    {
        // Posting queues the superclass call on the main thread, so it runs later even when called
        // from the main thread, and show and dismiss calls keep the order they were posted in.
        handler_.post(new Runnable() {

            @Override
            public void run()
            {
                PlayVideoFragment_.super.showProgressDialog(context);
            }
        });
    }

    @Override
    public void dismissProgressDialog()
    {
        handler_.post(new Runnable() {

            @Override
            public void run()
            {
                PlayVideoFragment_.super.dismissProgressDialog();
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PlayVideoFragment>
    {

        @Override
        public PlayVideoFragment build()
        {
            PlayVideoFragment_ fragment_ = new PlayVideoFragment_();
            // args holds the values gathered by the builder and is attached before return so the
            // fragment can read them through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
