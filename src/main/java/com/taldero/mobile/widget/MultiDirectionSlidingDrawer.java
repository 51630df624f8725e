/*
 * Slides a content view in from one edge by moving a handle view, and the position of the handle
 * drives everything. handlePos holds the handle's leading coordinate along the drawer's axis, and
 * layoutChildren always places the content flush against it. A press inside the handle is caught
 * in onInterceptTouchEvent and sets tracking. onTouchEvent then drags the handle through
 * moveHandle, and on release it either toggles on a tap or animates to the nearer end. The
 * animStep runnable reposts itself once per frame until finishMove commits expanded and the
 * content's visibility. onLayout does nothing while tracking or animating, so a relayout cannot
 * snap the handle back mid-gesture.
 */
package com.taldero.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taldero.common.R;

/**
 * A sliding drawer that opens in one of four directions. It holds two children named by the
 * handle and content attributes; dragging or tapping the handle moves the content in and out.
 * orientation: 0 topDown, 1 bottomUp, 2 leftToRight, 3 rightToLeft (the content comes in from
 * the top, bottom, left or right edge).
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * The orientation attribute is read as one of these values, and the constructor reduces it to
	 * the vertical and invert flags.
	 */
	public static final int ORIENTATION_TOP_DOWN = 0;
	public static final int ORIENTATION_BOTTOM_UP = 1;
	public static final int ORIENTATION_LEFT_TO_RIGHT = 2;
	public static final int ORIENTATION_RIGHT_TO_LEFT = 3;

	/** Called when the drawer starts and stops moving. */
	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	/**
	 * At a 16 ms frame delay, a 250 ms animation takes about 16 steps.
	 */
	private static final int ANIMATION_DURATION = 250;
	private static final int FRAME_DELAY = 16;

	private final int handleId;
	private final int contentId;
	/**
	 * True for top-down and bottom-up, where the drawer moves along Y; otherwise it moves along X.
	 */
	private final boolean vertical;
	// content lies before the handle (top or left) instead of after it
	private final boolean invert;
	/**
	 * Pixels of the handle pushed past the edge when the drawer is closed; see closedPos.
	 */
	private final int collapsedOffset;
	/**
	 * Gap left between the open handle and the far edge, which onMeasure also takes out of the
	 * content's size.
	 */
	private final int expandedOffset;
	private final boolean allowSingleTap;
	private final boolean animateOnClick;
	/**
	 * Distance a press must travel before it counts as a drag rather than a tap.
	 */
	private final int touchSlop;

	private View handle;
	private View content;
	private boolean expanded;
	/**
	 * Tracking lasts from a press on the handle until up or cancel, and moved becomes true once
	 * the slop is exceeded. downCoord and downPos anchor the drag so that the handle follows the
	 * finger's total offset.
	 */
	private boolean tracking;
	private boolean moved;
	private float downCoord;
	private int downPos;
	/**
	 * Sentinel value until the first onLayout sets a real rest position.
	 */
	private int handlePos = Integer.MIN_VALUE;
	/**
	 * Reused on every press to hold the handle's hit rectangle, so no object is allocated per
	 * touch.
	 */
	private final Rect frame = new Rect();
	private OnDrawerScrollListener scrollListener;

	private boolean animating;
	private int animFrom;
	private int animTo;
	private long animStart;
	private final Runnable animStep = new Runnable() {
		@Override
		public void run() {
			// Linear interpolation with t clamped to 1. For example, going from 0 to 400, after
			// 125 ms t is 0.5 and the handle is placed at 200; the last frame lands exactly on
			// animTo.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) ANIMATION_DURATION);
			moveHandle((int) (animFrom + (animTo - animFrom) * t));
			if (t < 1f) {
				postDelayed(this, FRAME_DELAY);
			} else {
				animating = false;
				// The drawer ends open only if the target was the open position, as animateTo
				// chose.
				finishMove(animTo == openPos());
			}
		}
	};

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);
		int orientation = a.getInt(R.styleable.SlidingDrawer_orientation, ORIENTATION_TOP_DOWN);
		vertical = orientation == ORIENTATION_TOP_DOWN || orientation == ORIENTATION_BOTTOM_UP;
		invert = orientation == ORIENTATION_TOP_DOWN || orientation == ORIENTATION_LEFT_TO_RIGHT;
		collapsedOffset = (int) a.getDimension(R.styleable.SlidingDrawer_collapsedOffset, 0.0f);
		expandedOffset = (int) a.getDimension(R.styleable.SlidingDrawer_expandedOffset, 0.0f);
		allowSingleTap = a.getBoolean(R.styleable.SlidingDrawer_allowSingleTap, true);
		animateOnClick = a.getBoolean(R.styleable.SlidingDrawer_animateOnClick, true);
		handleId = a.getResourceId(R.styleable.SlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.SlidingDrawer_content, 0);
		a.recycle();
		// A resource id of 0 means the attribute was absent, so the drawer cannot find its
		// children.
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		}
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("The handle and content attributes must refer to existing children.");
		}
		// The drawer always starts closed (expanded is false), so the content is hidden until a
		// move begins.
		content.setVisibility(View.GONE);
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
		scrollListener = listener;
	}

	public boolean isOpened() {
		return expanded;
	}

	private int size() {
		return vertical ? getHeight() : getWidth();
	}

	private int handleSize() {
		return vertical ? handle.getMeasuredHeight() : handle.getMeasuredWidth();
	}

	private int contentSize() {
		return vertical ? content.getMeasuredHeight() : content.getMeasuredWidth();
	}

	private int openPos() {
		// Bottom-up example with height 800, handle 50 and zero offsets: open is 0 (handle at the
		// top, content below it). Top-down gives 800-50-0 = 750 (handle at the bottom, content
		// above it).
		return invert ? size() - handleSize() - expandedOffset : expandedOffset;
	}

	private int closedPos() {
		// Same example: bottom-up closes at 750, with the content below the view; top-down closes
		// at 0, with the content above it at -750.
		return invert ? -collapsedOffset : size() - handleSize() + collapsedOffset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The content is measured to fill exactly the space left after the handle and
		// expandedOffset, clamped at 0. With height 800 and handle 50, that is 750.
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (vertical) {
			int h = height - handle.getMeasuredHeight() - expandedOffset;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
		} else {
			int w = width - handle.getMeasuredWidth() - expandedOffset;
			content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// The spec sizes are taken as they are, whatever the mode.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (tracking || animating) {
			return;
		}
		// Outside a gesture, the handle snaps to the rest position for the current state.
		handlePos = expanded ? openPos() : closedPos();
		layoutChildren();
	}

	private void layoutChildren() {
		int hw = handle.getMeasuredWidth();
		int hh = handle.getMeasuredHeight();
		// With invert the content ends where the handle begins; otherwise it starts right after
		// the handle.
		int contentPos = invert ? handlePos - contentSize() : handlePos + handleSize();
		if (vertical) {
			// The handle is centred across the axis, while the content sits at 0 with its measured
			// width.
			int hl = (getWidth() - hw) / 2;
			handle.layout(hl, handlePos, hl + hw, handlePos + hh);
			content.layout(0, contentPos, content.getMeasuredWidth(), contentPos + content.getMeasuredHeight());
		} else {
			int ht = (getHeight() - hh) / 2;
			handle.layout(handlePos, ht, handlePos + hw, ht + hh);
			content.layout(contentPos, 0, contentPos + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	private void moveHandle(int pos) {
		// Min and max are used because open is below closed for bottom-up and right-to-left, and
		// above it for the other two. The clamp keeps a drag or an animation inside the travel
		// range.
		int min = Math.min(openPos(), closedPos());
		int max = Math.max(openPos(), closedPos());
		handlePos = Math.max(min, Math.min(max, pos));
		layoutChildren();
		invalidate();
	}

	private void startMove() {
		// The content is made visible before any movement so that it is drawn while sliding out of
		// the closed state.
		content.setVisibility(View.VISIBLE);
		if (scrollListener != null) {
			scrollListener.onScrollStarted();
		}
	}

	private void finishMove(boolean open) {
		expanded = open;
		handlePos = open ? openPos() : closedPos();
		layoutChildren();
		content.setVisibility(open ? View.VISIBLE : View.GONE);
		invalidate();
		if (scrollListener != null) {
			scrollListener.onScrollEnded();
		}
	}

	private void animateTo(boolean open) {
		// Any running animation is cancelled first, so two animStep chains never run at once; the
		// new one starts from wherever the handle is now.
		removeCallbacks(animStep);
		animating = true;
		animFrom = handlePos;
		animTo = open ? openPos() : closedPos();
		animStart = SystemClock.uptimeMillis();
		post(animStep);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches during an animation are left to the children.
		if (animating) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit rect is in this view's coordinates, the same frame as the event's x and y.
			handle.getHitRect(frame);
			if (frame.contains((int) event.getX(), (int) event.getY())) {
				tracking = true;
				moved = false;
				downCoord = vertical ? event.getY() : event.getX();
				downPos = handlePos;
				handle.setPressed(true);
				// Returning true takes over the gesture, so the following events arrive in
				// onTouchEvent.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!tracking) {
			return false;
		}
		float coord = vertical ? event.getY() : event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!moved && Math.abs(coord - downCoord) > touchSlop) {
				moved = true;
				startMove();
			}
			if (moved) {
				// The handle moves one pixel per pixel of finger travel from the press point, and
				// moveHandle clamps it.
				moveHandle(downPos + (int) (coord - downCoord));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			handle.setPressed(false);
			if (!moved) {
				// Only a real up counts as a tap; a cancel without movement changes nothing.
				if (allowSingleTap && event.getAction() == MotionEvent.ACTION_UP) {
					startMove();
					if (animateOnClick) {
						animateTo(!expanded);
					} else {
						finishMove(!expanded);
					}
				}
			} else {
				int open = openPos();
				int closed = closedPos();
				// The drawer settles at the nearer end. With open 0 and closed 750, a release at
				// 300 gives 300 < 450, so it opens; a tie closes it.
				animateTo(Math.abs(handlePos - open) < Math.abs(handlePos - closed));
			}
			break;
		}
		// Every event of a tracked gesture is consumed.
		return true;
	}
}
