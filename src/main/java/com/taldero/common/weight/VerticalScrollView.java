/*
 * Records where a touch went down. On each move, the view stops intercepting when the horizontal
 * distance from that point exceeds the vertical one, which leaves the gesture with the child.
 */
package com.taldero.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that takes only vertical drags, so a horizontal pager inside it keeps its swipes.
 */
public class VerticalScrollView extends ScrollView {
	private float downX;
	private float downY;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Equal distances still go to the ScrollView. Returning false only declines this one
			// event, so later moves are tested again against the same down point.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
