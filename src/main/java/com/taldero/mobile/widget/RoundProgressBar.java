/*
 * Draws a full track ring, then a progress arc of progress/max of 360 degrees starting at -90 (the
 * top). The setters reject negative values and use postInvalidate, so they may be called from any
 * thread.
 */
package com.taldero.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress of max, drawn clockwise from the top.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private int ringColor = Color.rgb(0xDD, 0xDD, 0xDD);
	private int progressColor = Color.rgb(0x2E, 0x9B, 0xE6);

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max must not be less than 0");
		}
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress must not be less than 0");
		}
		// Progress above max is stored as max, which draws a full ring.
		this.progress = progress > max ? max : progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is one twelfth of the smaller side, at least 4 px; a 120 px view gets a 10 px
		// stroke.
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		float half = stroke / 2f;
		paint.setStrokeWidth(stroke);
		// The oval is inset by half the stroke so that the stroke's outer edge stays inside the
		// padding.
		oval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		// With max 0 only the track is drawn, which avoids dividing by zero.
		if (max > 0) {
			paint.setColor(progressColor);
			// For example, 25 of 100 sweeps 90 degrees, from the top to the right-hand side.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
	}
}
