/*
 * Wraps a MediaPlayer in a SurfaceView and tracks two states: where the player is (mCurrentState)
 * and where callers want it (mTargetState). setVideoPath frees any old player and starts an
 * asynchronous prepare; onPrepared then applies a pending seek and starts playback if start was
 * called meanwhile. The surface callback attaches or detaches the display as the surface comes and
 * goes, so a player made before the surface exists still gets it. Taps toggle an attached
 * MediaController, and completion goes to the one listener set on this view.
 */
package com.taldero.mobile.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.taldero.common.util.LogUtils;

/**
 * Video surface of the players, on android.media.MediaPlayer. setVideoPath prepares the source
 * at once; start and seekTo given before it is prepared take effect when it is. The media-init
 * view covers the video until then, the buffering indicator shows while the stream stalls.
 */
public class VideoView extends SurfaceView {

	/**
	 * isInPlaybackState treats every state after PREPARING except ERROR as ready for player calls.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private String mPath;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	/**
	 * Milliseconds to seek to at the next prepare; 0 means no seek, which leaves playback at the
	 * start anyway.
	 */
	private long mSeekWhenPrepared;
	private int mCurrentBufferPercentage;
	private int mVideoWidth;
	private int mVideoHeight;

	private View mBufferingIndicator;
	private View mMediaInit;
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context) {
		super(context);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no video size known, getDefaultSize falls back to the measure spec's size.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// keep the video's aspect ratio inside the given box
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		if (controller != null) {
			// Setting a controller attaches it at once, which also starts its tick.
			controller.attach();
		}
	}

	/** View shown while the stream is buffering. */
	public void setMediaBufferingIndicator(View bufferingIndicator) {
		if (mBufferingIndicator != null) {
			// The old indicator is hidden first so it does not stay on screen once replaced.
			mBufferingIndicator.setVisibility(View.GONE);
		}
		mBufferingIndicator = bufferingIndicator;
	}

	/** View covering the video until the source is prepared. */
	public void setMediaInit(View mediaInit) {
		mMediaInit = mediaInit;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setVideoPath(String path) {
		mPath = path;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mPath == null) {
			return;
		}
		// release(false) keeps mTargetState, so a start asked for on the old source carries over
		// to the new one.
		release(false);
		// The init view covers the video from here until onPrepared hides it.
		setVisible(mMediaInit, true);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			// The buffer share restarts at 0 for each new source.
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mPath);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync returns at once; onPrepared finishes the setup later.
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception ex) {
			LogUtils.d("VideoView", "Unable to open content: " + mPath + " " + ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
		}
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			setVisible(mMediaInit, false);
			setVisible(mBufferingIndicator, false);
			// The subclass hook runs before the external listener.
			onMediaPrepared();
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			// The seek comes before the start below, so playback begins at the resume point.
			if (mSeekWhenPrepared != 0) {
				mp.seekTo((int) mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			// Start was requested while the source was still preparing.
			if (mTargetState == STATE_PLAYING) {
				start();
			}
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				requestLayout();
			}
		}
	};

	/** Hook for subclasses, run once the source is prepared. */
	protected void onMediaPrepared() {
	}

	private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			if (width != 0 && height != 0) {
				requestLayout();
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			setVisible(mBufferingIndicator, false);
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtils.d("VideoView", "Error: " + what + "," + extra);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			setVisible(mBufferingIndicator, false);
			// Returning true marks the error as handled, so MediaPlayer does not call the
			// completion listener after it.
			return true;
		}
	};

	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				setVisible(mBufferingIndicator, true);
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				setVisible(mBufferingIndicator, false);
			}
			return true;
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN toggles, so one tap toggles once.
		if (mMediaController != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			mMediaController.toggle();
		}
		// With a controller set, the view claims the whole gesture.
		return super.onTouchEvent(ev) || mMediaController != null;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The target is set even when the player is not ready; that is what lets onPrepared start
		// playback later.
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/**
	 * Position in milliseconds; also kept for the next source prepared, since a path may be set
	 * after this seek (the mobile-data prompt's 确定).
	 */
	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo((int) msec);
		}
		// Always stored, so the next prepared source seeks here as well.
		mSeekWhenPrepared = msec;
	}

	/** Current position in milliseconds, 0 before the source is prepared. */
	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	/** Duration in milliseconds, 0 while unknown. */
	public long getDuration() {
		if (isInPlaybackState()) {
			// An unknown duration is clamped to 0, which callers treat as unknown.
			return Math.max(0, mMediaPlayer.getDuration());
		}
		return 0;
	}

	public int getBufferPercentage() {
		// Last percent from onBufferingUpdate, 0..100.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/** Stops playback and frees the player. */
	public void stopPlayer() {
		release(true);
		setVisible(mBufferingIndicator, false);
	}

	private void release(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			// stopPlayer clears the target so a later setVideoPath does not start by itself;
			// openVideo keeps it.
			if (clearTargetState) {
				mTargetState = STATE_IDLE;
			}
		}
	}
}
