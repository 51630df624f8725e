/*
 * Extends VideoView with one extra view from the control bar, made visible through the
 * onMediaPrepared hook once a source is prepared.
 */
package com.taldero.mobile.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The embedded (portrait) player's video view. The left part of the control bar (play/pause and
 * times) shows once a source is prepared.
 */
public class VideoViewVer extends VideoView {

	private View mLeftLayout;

	public VideoViewVer(Context context) {
		super(context);
	}

	public VideoViewVer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoViewVer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLeftLayout(View leftLayout) {
		mLeftLayout = leftLayout;
	}

	@Override
	protected void onMediaPrepared() {
		// With no left layout set, preparing does nothing extra; nothing here hides it again.
		if (mLeftLayout != null) {
			mLeftLayout.setVisibility(View.VISIBLE);
		}
	}
}
