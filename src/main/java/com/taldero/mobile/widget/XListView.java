/*
 * Handles both pull gestures itself. onTouchEvent divides raw vertical finger travel by
 * OFFSET_RADIO and turns it into header height at the top or footer bottom padding at the bottom.
 * On release it decides whether to fire onRefresh or onLoadMore, then springs the header or footer
 * back with a Scroller that computeScroll applies frame by frame. Header and footer each move
 * through NORMAL, READY and LOADING, which set the hint text and spinner. Callers end a load with
 * stopRefresh or stopLoadMore. The last-row check uses totalItemCount, which this view records as
 * its own scroll listener.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. The header row is always
 * the list's first position; the footer is added with the adapter.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Callbacks of the pull gestures. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Pull resistance: a 90 px finger movement changes the header by 90 / 1.8 = 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * A value of -1 means no previous touch point has been recorded.
	 */
	private float lastY = -1;
	private final Scroller scroller;
	/**
	 * Says which part the shared scroller is springing back. A new startScroll replaces the
	 * running one, so only one spring runs at a time.
	 */
	private int scrollBack;
	private IXListViewListener listener;

	// header: a container whose height is the pulled distance, holding the hint content
	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private int headerState = STATE_NORMAL;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// footer: its bottom padding is the pulled distance
	private LinearLayout footerView;
	private LinearLayout footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private int footerState = STATE_NORMAL;
	private boolean enablePullLoad;
	private boolean pullLoading;
	private boolean footerAdded = false;
	/**
	 * This is the list's total count, which includes the header and footer rows, so totalItemCount
	 * - 1 is the footer's position.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		scroller = new Scroller(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		initWithContext(context);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		// Goes to ListView's own setter so that this view receives onScroll.
		super.setOnScrollListener(this);

		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.BOTTOM);
		headerContent = new LinearLayout(context);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, dp(10), 0, dp(10));
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setTextColor(Color.DKGRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerHint);
		texts.addView(headerTime);
		headerContent.addView(texts);
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header row starts at a layout height of 0, which means fully collapsed.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderVisibleHeight(0);
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, dp(10), 0, dp(10));
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerContent.addView(footerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerHint.setTextColor(Color.DKGRAY);
		footerContent.addView(footerHint);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer row is present but empty until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, after the items
		if (!footerAdded) {
			// The flag makes sure a later setAdapter call does not add a second footer row.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// Re-applying the current height refreshes the content's visibility for the new flag;
		// INVISIBLE keeps the space while hiding the hint.
		setHeaderVisibleHeight(getHeaderVisibleHeight());
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerContent.setOnClickListener(null);
		} else {
			// Enabling clears any stale loading flag, and a tap on the footer becomes a second way
			// to start load-more.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			// pullRefreshing is now false, so resetHeaderHeight springs the header all the way to
			// 0.
			resetHeaderHeight();
		}
		setHeaderState(STATE_NORMAL);
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新: " + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void setHeaderState(int state) {
		// Skipping an unchanged state avoids rewriting the hint on every move event.
		if (state == headerState) {
			return;
		}
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			headerHint.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			headerHint.setText("正在加载...");
		} else {
			headerHint.setText("下拉刷新");
		}
		headerState = state;
	}

	/**
	 * Unlike the header, every call rewrites the hint and spinner.
	 */
	private void setFooterState(int state) {
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			footerHint.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			footerHint.setText("正在加载...");
		} else {
			footerHint.setText("查看更多");
		}
		footerState = state;
	}

	private int getHeaderVisibleHeight() {
		// The visible height is the layout-params height that was set, not a measured one.
		return headerView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		// ListView measures a row of height 0 by its content: the content is gone at rest, shown only while pulled
		headerContent.setVisibility(lp.height == 0 ? View.GONE : enablePullRefresh ? View.VISIBLE : View.INVISIBLE);
		// Setting the params again triggers the relayout that shows the new height.
		headerView.setLayoutParams(lp);
	}

	private int getHeaderContentHeight() {
		// The content is GONE at rest, so its height is 0 before it has been laid out while
		// pulled. It is then measured unconstrained to get its natural height, including its 10 dp
		// top and bottom padding.
		int h = headerContent.getHeight();
		if (h == 0) {
			headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = headerContent.getMeasuredHeight();
		}
		return h;
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			// The header becomes READY once it is pulled past the content's full height; no state
			// changes while a refresh runs.
			setHeaderState(getHeaderVisibleHeight() > getHeaderContentHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeping the list pinned at position 0 makes the growing header push the rows down,
		// rather than the list scrolling.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		int contentHeight = getHeaderContentHeight();
		// While refreshing, a header already at or below the content's height is left alone, so
		// the spinner row stays in place.
		if (pullRefreshing && height <= contentHeight) {
			return;
		}
		// For example, height 200, content 60 and refreshing springs from 200 by -140 down to 60;
		// when not refreshing it springs to 0.
		int finalHeight = pullRefreshing ? contentHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getPaddingBottom() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// The footer becomes READY when pulled more than 50 dp, the same threshold the release
			// check uses.
			setFooterState(height > dp(50) ? STATE_READY : STATE_NORMAL);
		}
		footerView.setPadding(0, 0, 0, Math.max(0, height));
	}

	private void resetFooterHeight() {
		int bottom = footerView.getPaddingBottom();
		if (bottom > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			// Springs the padding from its current value back to 0.
			scroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		pullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second trigger while a load is running, whether it comes from a tap or a pull.
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If a move arrives with no recorded point, its first sample gives a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows or shrinks only at the top of the list, and only when it is already
			// open or the finger moves down.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0) && enablePullRefresh) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getPaddingBottom() > 0 || deltaY < 0) && enablePullLoad) {
				// Moving the finger up is a negative delta, so it is negated to grow the footer;
				// this applies only with the footer row visible and the footer open or the finger
				// moving up.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Covers up, cancel and every other action: the gesture ends here.
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > getHeaderContentHeight()) {
					// startRefresh sets pullRefreshing first, so the reset that follows springs to
					// the content's height instead of to 0.
					startRefresh();
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// More than 50 dp of footer padding on release starts a load.
				if (enablePullLoad && footerView.getPaddingBottom() > dp(50)) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Events always reach ListView as well, so ordinary scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// This runs on each draw while the spring is active, and postInvalidate requests the next
		// frame until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setPadding(0, 0, 0, scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}
}
