/*
 * Wraps its single child in a vertical LinearLayout whose first child is a header, hidden by a
 * negative top padding equal to its measured height. Moves that begin at scroll position 0 reveal
 * the header by half the finger travel. The state steps between DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and changeHeaderViewByState updates the text, spinner and
 * padding to match. Releasing in RELEASE_TO_REFRESH keeps the header shown and calls the listener
 * once, and the owner must call onRefreshComplete to get back to DONE. Without a listener, every
 * touch goes straight to ScrollView.
 */
package com.taldero.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ScrollView with pull-to-refresh: pulling its top down past the header's height and letting go
 * calls the OnRefreshListener; onRefreshComplete hides the header again.
 */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/**
	 * Finger travel is divided by this, so the header opens at half the finger's speed.
	 */
	private static final float RATIO = 2f;

	private LinearLayout innerLayout;
	private LinearLayout headView;
	private TextView tipsTextview;
	private ProgressBar progressBar;
	/**
	 * Measured once in init. Both the hidden offset and the release threshold derive from it.
	 */
	private int headContentHeight;
	private int state = DONE;
	private float startY;
	/**
	 * True while the current gesture has a start point taken at scroll position 0.
	 */
	private boolean isRecored;
	private OnRefreshListener refreshListener;

	public ElasticScrollView(Context context) {
		super(context);
		init(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 12dp in pixels. The spinner is twice this square, and the tip text is padded by it on
		// every side.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		headView.addView(progressBar, new LinearLayout.LayoutParams(pad * 2, pad * 2));
		tipsTextview = new TextView(context);
		tipsTextview.setTextColor(Color.DKGRAY);
		tipsTextview.setText("下拉刷新");
		tipsTextview.setPadding(pad, pad, pad, pad);
		headView.addView(tipsTextview);
		// Measured before being attached, so its height is known for the initial hiding padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding of the full height pushes the header's content above the visible
		// area.
		headView.setPadding(0, -headContentHeight, 0, 0);

		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		innerLayout.addView(headView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Moves the content given in the layout below the refresh header. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content inflated from the layout is moved into innerLayout below the header. The
		// identity check stops a second call from moving innerLayout into itself.
		if (getChildCount() > 0 && getChildAt(0) != innerLayout) {
			View content = getChildAt(0);
			removeViewAt(0);
			innerLayout.addView(content);
		}
		// Attached only once, and the parent check keeps it from being added again.
		if (innerLayout.getParent() == null) {
			super.addView(innerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press at the very top starts tracking. Otherwise, a move picks up the start
				// point once the view is back at 0.
				if (getScrollY() == 0) {
					isRecored = true;
					startY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Letting go before the full height has been pulled hides the header again without
				// refreshing.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					// Called after the header shows its refreshing form. The state stays
					// REFRESHING until onRefreshComplete.
					refreshListener.onRefresh();
				}
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				if (!isRecored && getScrollY() == 0) {
					isRecored = true;
					startY = y;
				}
				// While refreshing, moves go straight to ScrollView and the header stays fully
				// shown.
				if (isRecored && state != REFRESHING) {
					// With headContentHeight 60, a 100 px drag gives 50, PULL_TO_REFRESH and top
					// padding -10. A 140 px drag gives 70, RELEASE_TO_REFRESH and padding 10.
					int pulled = (int) ((y - startY) / RATIO);
					if (pulled > 0) {
						state = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeaderViewByState();
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
						// Pinning the scroll at 0 and returning true keeps ScrollView from moving
						// the content while the header is being pulled.
						scrollTo(0, 0);
						return true;
					} else if (state != DONE) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header during the refresh, however far it was pulled.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			// DONE puts the header back at its hidden offset.
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}
}
