/*
 * Builds the full-screen player's overlay in code over a given VideoView: a top bar, a bottom bar
 * with play/pause, times and a seek bar, and a lesson list docked right. When the context is a
 * VideoPlayerActivity, that activity supplies lesson loading, downloads, questions, captions and
 * study logs. The player's completion callback is taken over here so the list advances lesson by
 * lesson. attach places the overlay and starts a one-second main-thread tick that refreshes
 * progress, fires due questions and updates captions; detaching from the window stops it. Setters
 * push the current lesson's data in any order around attach.
 */
package com.taldero.mobile.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldero.common.cw.CourseWareEntity;
import com.taldero.common.cw.DBExamQuestionsEntity;
import com.taldero.mcp.api.jj.entitys.LRCModel;
import com.taldero.mcp.api.jj.entitys.LRCSequence;
import com.taldero.mobile.media.utils.CaptionUtil;
import com.taldero.mobile.media.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls of the full-screen player, laid over the activity's content: title, local/online
 * label, lecture notes, lesson list and download at the top; play/pause, times and seek bar at
 * the bottom. Taps on the video show and hide them. While attached it checks every second for
 * a question due at the position, shows the caption line for it, and at the end of a lesson
 * moves on to the next one of the list.
 */
public class MediaController extends FrameLayout {

	/**
	 * Milliseconds the bars stay up after a show before MSG_FADE_OUT hides them.
	 */
	private static final int SHOW_TIMEOUT = 3000;
	private static final int MSG_FADE_OUT = 1;
	private static final int MSG_TICK = 2;
	/**
	 * Positions map onto 0..1000; on a 50-minute video (3 000 000 ms) one step is 3000 ms.
	 */
	private static final int SEEK_MAX = 1000;

	private final VideoView mPlayer;
	/**
	 * Null when the context is not a VideoPlayerActivity; every use is guarded, so then downloads,
	 * loading another lesson, questions, captions and study logs do nothing.
	 */
	private final VideoPlayerActivity mActivity;

	private final LinearLayout mTopBar;
	private final LinearLayout mBottomBar;
	private final TextView mTitle;
	private final TextView mNativeTv;
	private final TextView mLectureBtn;
	private final TextView mDownloadBtn;
	private final TextView mScreenToggle;
	private final TextView mPlayPause;
	private final TextView mCurrentTime;
	private final TextView mEndTime;
	private final SeekBar mSeekBar;
	private final ListView mListView;
	private final CourseWareListAdapter mListAdapter = new CourseWareListAdapter();

	private ArrayList<CourseWareEntity> mCourseWares;
	private List<DBExamQuestionsEntity> mExamQuestions;
	/**
	 * Last question handed to showTopic; it stops the same question firing again on every tick
	 * inside its window. It is cleared when the questions or the lesson change.
	 */
	private DBExamQuestionsEntity mShownQuestion;
	private CourseWareEntity mCw;
	/**
	 * Index of the playing lesson in mCourseWares, -1 while unknown; it drives the list highlight
	 * and the move to the next lesson.
	 */
	private int mCusPostion = -1;
	private boolean mVideoNative;
	private boolean mDownLoadShow = true;
	private String mLectureUrl;
	private String mVideoUrl;
	private String mCaptionUrl;
	private LRCModel mLrcModel;
	private boolean mShowing;
	private boolean mDragging;
	/**
	 * Playback position when a seek drag began, logged when the drag ends.
	 */
	private long mDragStartPosition;
	/**
	 * True from attach until the view leaves the window; tick does nothing while it is false.
	 */
	private boolean mAttached;

	/**
	 * Main-looper handler, so fade-outs, ticks and caption results all run on the UI thread and
	 * share fields without locking.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FADE_OUT:
				hide();
				break;
			case MSG_TICK:
				tick();
				// The tick re-posts itself, keeping one tick a second until onDetachedFromWindow
				// removes all messages.
				sendEmptyMessageDelayed(MSG_TICK, 1000);
				break;
			default:
				break;
			}
		}
	};

	public MediaController(Context context, VideoView player) {
		super(context);
		mPlayer = player;
		mActivity = context instanceof VideoPlayerActivity ? (VideoPlayerActivity) context : null;

		mTopBar = new LinearLayout(context);
		mTopBar.setGravity(Gravity.CENTER_VERTICAL);
		mTopBar.setBackgroundColor(0x99000000);
		TextView back = newButton(context, "返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		mTopBar.addView(back);
		mTitle = newLabel(context, "");
		mTitle.setSingleLine(true);
		// Zero width with weight 1 lets the title take whatever space the buttons leave.
		mTopBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mNativeTv = newLabel(context, "在线视频");
		mTopBar.addView(mNativeTv);
		mLectureBtn = newButton(context, "讲义");
		mLectureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLecture();
			}
		});
		mTopBar.addView(mLectureBtn);
		TextView listBtn = newButton(context, "目录");
		listBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the list is open the bars stay up (timeout 0); closing it restarts the
				// normal fade delay.
				boolean show = mListView.getVisibility() != View.VISIBLE;
				mListView.setVisibility(show ? View.VISIBLE : View.GONE);
				show(show ? 0 : SHOW_TIMEOUT);
			}
		});
		mTopBar.addView(listBtn);
		mDownloadBtn = newButton(context, "下载");
		mDownloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null && mCw != null) {
					mActivity.addDownloadTask(mCw);
				}
			}
		});
		mTopBar.addView(mDownloadBtn);
		addView(mTopBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		mBottomBar = new LinearLayout(context);
		mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
		mBottomBar.setBackgroundColor(0x99000000);
		mPlayPause = newButton(context, "播放");
		mPlayPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show(SHOW_TIMEOUT);
			}
		});
		mBottomBar.addView(mPlayPause);
		mCurrentTime = newLabel(context, StringUtils.generateTime(0));
		mBottomBar.addView(mCurrentTime);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(SEEK_MAX);
		mSeekBar.setOnSeekBarChangeListener(mSeekListener);
		mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mEndTime = newLabel(context, StringUtils.generateTime(0));
		mBottomBar.addView(mEndTime);
		mScreenToggle = newButton(context, "退出全屏");
		mScreenToggle.setVisibility(View.GONE);
		mScreenToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		mBottomBar.addView(mScreenToggle);
		addView(mBottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mListView = new ListView(context);
		mListView.setBackgroundColor(0xCC000000);
		mListView.setAdapter(mListAdapter);
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListView.setVisibility(View.GONE);
				// Tapping the lesson already playing only closes the list; any other row starts
				// that lesson.
				if (position != mCusPostion) {
					playLesson(position);
				}
				show(SHOW_TIMEOUT);
			}
		});
		addView(mListView, new LayoutParams(dp(240), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

		// VideoView keeps a single completion listener, so this replaces any set on it earlier.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Advances only from a known index that is not the last: with 5 lessons, index 3
				// moves to 4, while index 4 ends with a toast and the bars held up.
				if (mCourseWares != null && mCusPostion >= 0 && mCusPostion < mCourseWares.size() - 1) {
					Toast.makeText(getContext(), "切换视频中，请稍后......", Toast.LENGTH_SHORT).show();
					playLesson(mCusPostion + 1);
				} else {
					Toast.makeText(getContext(), "已经播放到最后一讲", Toast.LENGTH_SHORT).show();
					updatePausePlay();
					show(0);
				}
			}
		});
		// The bars start hidden; attach shows them.
		hideBars();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private TextView newLabel(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(dp(8), dp(8), dp(8), dp(8));
		return tv;
	}

	private TextView newButton(Context context, String text) {
		TextView tv = newLabel(context, text);
		tv.setClickable(true);
		tv.setTextColor(Color.rgb(0xFF, 0xD7, 0x40));
		return tv;
	}

	/** Lays the controls over the activity's content (or over the video's parent). */
	void attach() {
		// Adding the overlay only when it has no parent lets attach run again for a new video
		// without stacking overlays; the tick still restarts and the bars still show.
		if (getParent() == null) {
			// An activity context gets the overlay over its whole content. Otherwise it goes into
			// the video's parent, and if that is not a ViewGroup it is never placed, though the
			// tick still starts.
			if (getContext() instanceof Activity) {
				((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else if (mPlayer.getParent() instanceof ViewGroup) {
				((ViewGroup) mPlayer.getParent()).addView(this, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		mAttached = true;
		// Removing any pending tick first keeps a single one-second chain when attach is called
		// again.
		mHandler.removeMessages(MSG_TICK);
		mHandler.sendEmptyMessage(MSG_TICK);
		show(SHOW_TIMEOUT);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
		// Clearing every message stops the tick chain, any pending fade-out and any caption result
		// not yet delivered.
		mHandler.removeCallbacksAndMessages(null);
	}

	/** Shows the controls, hiding them after timeout ms (0 keeps them up). */
	public void show(int timeout) {
		// Progress and the play label refresh now rather than on the next tick. An earlier
		// fade-out is cancelled, so the new timeout replaces it.
		mShowing = true;
		mTopBar.setVisibility(View.VISIBLE);
		mBottomBar.setVisibility(View.VISIBLE);
		setProgress();
		updatePausePlay();
		mHandler.removeMessages(MSG_FADE_OUT);
		if (timeout > 0) {
			mHandler.sendEmptyMessageDelayed(MSG_FADE_OUT, timeout);
		}
	}

	public void hide() {
		// A fade-out that fires during a seek drag is ignored; onStopTrackingTouch then schedules
		// a new one.
		if (mDragging) {
			return;
		}
		mHandler.removeMessages(MSG_FADE_OUT);
		hideBars();
	}

	private void hideBars() {
		mShowing = false;
		mTopBar.setVisibility(View.GONE);
		mBottomBar.setVisibility(View.GONE);
		// Hiding the bars also closes the lesson list.
		mListView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mShowing;
	}

	void toggle() {
		if (mShowing) {
			hide();
		} else {
			show(SHOW_TIMEOUT);
		}
	}

	private void finishActivity() {
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * mCourseWares must be set; the highlight moves to the new index before the activity loads
	 * that lesson.
	 */
	private void playLesson(int position) {
		mCusPostion = position;
		mListAdapter.notifyDataSetChanged();
		if (mActivity != null) {
			mActivity.initData(mCourseWares.get(position));
		}
	}

	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		mPlayPause.setText(mPlayer.isPlaying() ? "暂停" : "播放");
	}

	/**
	 * Returns the position in ms for tick, or 0 without touching the bar while a drag is under
	 * way.
	 */
	private long setProgress() {
		if (mDragging) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (duration > 0) {
			// Computed in long before narrowing: 90 000 ms of 600 000 ms gives 1000 * 90000 /
			// 600000 = 150.
			mSeekBar.setProgress((int) (SEEK_MAX * position / duration));
			mEndTime.setText(StringUtils.generateTime(duration));
			mCurrentTime.setText(StringUtils.generateTime(position));
		}
		// The buffered share uses the same 0..1000 scale: 40% gives 400.
		mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
		return position;
	}

	/** Runs every second while attached. */
	private void tick() {
		if (!mAttached) {
			return;
		}
		// Progress refreshes on every tick even while the bars are hidden, so they show current
		// values when they appear.
		long position = setProgress();
		if (mShowing) {
			updatePausePlay();
		}
		// Questions and captions only move on during playback; while paused, the caption line
		// keeps its last text.
		if (!mPlayer.isPlaying()) {
			return;
		}
		if (mExamQuestions != null && mActivity != null) {
			for (DBExamQuestionsEntity question : mExamQuestions) {
				// A question is due within one second either side of its verify second: due at 120
				// s, it fires for positions 119 000..121 000 ms. Only the first match per tick is
				// shown.
				long due = question.getVerifySecond() * 1000L;
				if (position >= due - 1000 && position <= due + 1000 && question != mShownQuestion) {
					mShownQuestion = question;
					mActivity.showTopic(question);
					break;
				}
			}
		}
		showCaption(position);
	}

	/**
	 * The first sequence whose real begin..end range holds the position wins; outside every range,
	 * or with no model loaded, the line is cleared.
	 */
	private void showCaption(long position) {
		if (mActivity == null || mActivity.tv_lrc == null) {
			return;
		}
		String text = "";
		if (mLrcModel != null && mLrcModel.getLRCSequence() != null) {
			for (LRCSequence sequence : mLrcModel.getLRCSequence()) {
				if (position >= sequence.getRealbeginTime() && position <= sequence.getRealendTime()) {
					text = sequence.getText();
					break;
				}
			}
		}
		mActivity.tv_lrc.setText(text);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragStartPosition = mPlayer.getCurrentPosition();
			mDragging = true;
			show(0);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Each user move seeks at once, so the video follows the thumb; changes made by
			// setProgress are skipped.
			if (fromUser) {
				// Progress 250 on a 600 000 ms video seeks to 600000 * 250 / 1000 = 150 000 ms.
				long newPosition = mPlayer.getDuration() * progress / SEEK_MAX;
				mPlayer.seekTo(newPosition);
				mCurrentTime.setText(StringUtils.generateTime(newPosition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// logs what was watched before the jump; the log then starts again after it
			if (mActivity != null && mActivity.cw != null) {
				// The log is written only while the activity has a current courseware.
				mActivity.insertStudyLog(mDragStartPosition);
			}
			show(SHOW_TIMEOUT);
		}
	};

	private void showLecture() {
		// With no lecture url there is only a toast, and playback continues.
		if (StringUtils.isEmpty(mLectureUrl)) {
			Toast.makeText(getContext(), "暂无讲义", Toast.LENGTH_SHORT).show();
			return;
		}
		// Playback pauses before the lecture dialog opens, and nothing here resumes it when the
		// dialog closes.
		mPlayer.pause();
		updatePausePlay();
		WebView webView = new WebView(getContext());
		webView.loadUrl(mLectureUrl);
		Dialog dialog = new Dialog(getContext());
		dialog.setTitle("讲义");
		dialog.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	public void setCourseWareData(ArrayList<CourseWareEntity> courseWares) {
		// The reference is kept, so the adapter and the completion step read this same list.
		mCourseWares = courseWares;
		mListAdapter.notifyDataSetChanged();
	}

	/** Index in the lesson list of the lesson playing. */
	public void setCusPostion(int position) {
		mCusPostion = position;
		mListAdapter.notifyDataSetChanged();
	}

	/** Resume point, shown until the video reports its own position. */
	public void setCurrentPostion(long position) {
		// Only the text changes; the next setProgress overwrites it once the duration is known.
		mCurrentTime.setText(StringUtils.generateTime(position));
	}

	public void setVideoNative(boolean isNative) {
		mVideoNative = isNative;
		mNativeTv.setText(isNative ? "本地视频" : "在线视频");
		updateDownloadBtn();
	}

	public void setDownLoadIsShow(boolean show) {
		mDownLoadShow = show;
		updateDownloadBtn();
	}

	private void updateDownloadBtn() {
		// Visible only while downloads are allowed and the video is online.
		mDownloadBtn.setVisibility(mDownLoadShow && !mVideoNative ? View.VISIBLE : View.GONE);
	}

	public void setExamQuestions(List<DBExamQuestionsEntity> examQuestions) {
		mExamQuestions = examQuestions;
		// A fresh set clears the shown question so the first due one can fire.
		mShownQuestion = null;
	}

	public void setScreenToggleShow() {
		mScreenToggle.setVisibility(View.VISIBLE);
	}

	/** Loads the caption file (a URL or a local path) in the background. */
	public void setCaptionUrl(final String captionUrl) {
		// Storing the url first lets a later call win: a result is kept only if mCaptionUrl still
		// equals the url that thread loaded.
		mCaptionUrl = captionUrl;
		mLrcModel = null;
		if (StringUtils.isEmpty(captionUrl)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				LRCModel model = null;
				// A url starting with "http" loads online, anything else loads as a local file;
				// any exception leaves captions empty.
				try {
					model = captionUrl.startsWith("http") ? CaptionUtil.getLrcModelOnline(captionUrl)
							: CaptionUtil.getLrcModelOffline(captionUrl);
				} catch (Exception e) {
					model = null;
				}
				final LRCModel loaded = model;
				// The model is written only on the main thread, where tick reads it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (captionUrl.equals(mCaptionUrl)) {
							mLrcModel = loaded;
						}
					}
				});
			}
		}).start();
	}

	public void setLectrueUrl(String lectureUrl) {
		mLectureUrl = lectureUrl;
	}

	public void setVideoUrl(String videoUrl) {
		mVideoUrl = videoUrl;
	}

	public void setFileName(String fileName) {
		mTitle.setText(fileName);
	}

	/** The lesson playing; the download button queues it. */
	public void setCw(CourseWareEntity cw) {
		mCw = cw;
		mShownQuestion = null;
		// Finds the lesson in the list by id; a null or missing id leaves mCusPostion as it was,
		// and with duplicate ids the last match wins.
		if (mCourseWares != null && cw != null) {
			for (int i = 0; i < mCourseWares.size(); i++) {
				if (cw.getId() != null && cw.getId().equals(mCourseWares.get(i).getId())) {
					mCusPostion = i;
				}
			}
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows reuse TextViews, and the playing lesson is drawn in the button colour.
	 */
	private class CourseWareListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCourseWares == null ? 0 : mCourseWares.size();
		}

		@Override
		public Object getItem(int position) {
			return mCourseWares.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : newLabel(parent.getContext(), "");
			tv.setText(mCourseWares.get(position).getTitle());
			tv.setTextColor(position == mCusPostion ? Color.rgb(0xFF, 0xD7, 0x40) : Color.WHITE);
			return tv;
		}
	}
}
