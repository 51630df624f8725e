/*
 * Registers itself as the ViewPager's page-change listener and draws a bar one page-width wide at
 * the fractional page position that onPageScrolled reports. The pager holds a single listener, so
 * every page event is also forwarded to the one set through setOnPageChangeListener. The fader
 * runnable lowers the paint's alpha step by step. onPageScrolled restores full alpha while the
 * pages are between positions and schedules the fade once they settle.
 */
package com.taldero.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line under the current page of a ViewPager, following the swipe. It listens to the pager and
 * passes every page event on to its own listener; with fades the line fades out when the pager
 * rests.
 */
public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Fading starts 300 ms after the pager settles. Each 40 ms step subtracts 255/10 = 25 in
	 * integer terms, so the alpha runs 255, 230, ... 5, 0 over 11 steps.
	 */
	private static final int FADE_DELAY = 300;
	private static final int FADE_STEPS = 10;
	private static final int FADE_STEP_TIME = 40;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState;
	private int currentPage;
	private float positionOffset;
	private boolean fades = true;

	private final Runnable fader = new Runnable() {
		@Override
		public void run() {
			// Stops the chain if fading was switched off after the runnable was queued.
			if (!fades) {
				return;
			}
			int alpha = Math.max(paint.getAlpha() - 255 / FADE_STEPS, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_STEP_TIME);
			}
		}
	};

	public UnderlinePageIndicatorEx(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2E, 0x9B, 0xE6));
	}

	public void setFades(boolean fades) {
		if (fades != this.fades) {
			this.fades = fades;
			// Any pending fade is dropped. Turning fading on starts it at once, and turning it off
			// restores a fully opaque bar.
			removeCallbacks(fader);
			if (fades) {
				post(fader);
			} else {
				paint.setAlpha(0xFF);
				invalidate();
			}
		}
	}

	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing and avoids re-registering.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// The old pager is unhooked so that it no longer drives this indicator.
			viewPager.setOnPageChangeListener(null);
		}
		// onDraw divides the width by the adapter's page count, so a pager must have an adapter.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		// The bar is set right away instead of waiting for the pager's scroll callbacks.
		currentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) {
			return;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		// With width 300, no padding and 3 pages, each page is 100 px; page 1 at offset 0.5 puts
		// the bar's left edge at 150.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			removeCallbacks(fader);
			// A positive offset means the pages are between positions, so the bar is shown at full
			// strength.
			if (positionOffset > 0) {
				paint.setAlpha(0xFF);
			} else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(fader, FADE_DELAY);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll, onPageScrolled keeps the bar moving; updating here only when idle keeps
		// the bar from jumping ahead to the selected page.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
