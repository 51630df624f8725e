/*
 * Measures every child with the parent's specs and makes itself square at the smaller of the two
 * default sizes. Visible children are spaced evenly by angle, clockwise from -90 degrees (the
 * top). The radius is half the smaller side less half of the largest child, which keeps the
 * children inside. With four 80 px children in 400×400, the radius is 160, and the first child is
 * centred at (200, 40), the second at (360, 200).
 */
package com.taldero.mobile.widget.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a circle, the first one at the top.
 */
public class CircleLayout extends ViewGroup {

	public CircleLayout(Context context) {
		super(context);
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = 0;
		int maxChild = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				count++;
				maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
			}
		}
		if (count == 0) {
			return;
		}
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		// If the children are larger than the layout, the radius is clamped at 0 and every child
		// is centred on the middle.
		float radius = Math.max(0, Math.min(cx, cy) - maxChild / 2f);
		// Only visible children count, so a GONE child leaves no gap in the circle.
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			double angle = Math.toRadians(-90 + 360.0 * n / count);
			int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
			int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			n++;
		}
	}
}
