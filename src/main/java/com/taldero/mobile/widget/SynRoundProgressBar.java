/*
 * Uses the same ring geometry as RoundProgressBar but stacks two arcs. The setters clamp negative
 * values to 0 instead of throwing and do not compare against max. onDraw does all the capping, so
 * the two arcs together never exceed one full ring.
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
 * Study ring of the sync screen: the synced (studied) part is drawn from the top clockwise, the
 * part learnt on the phone and not yet synced follows it as the second progress.
 */
public class SynRoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private int secondProgress;
	private int ringColor = Color.rgb(0xDD, 0xDD, 0xDD);
	private int progressColor = Color.rgb(0x2E, 0x9B, 0xE6);
	private int secondColor = Color.rgb(0xF5, 0xA6, 0x23);

	public SynRoundProgressBar(Context context) {
		this(context, null);
	}

	public SynRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SynRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
	}

	public synchronized void setMax(int max) {
		this.max = max < 0 ? 0 : max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress < 0 ? 0 : progress;
		postInvalidate();
	}

	public synchronized void setSecondProgress(int secondProgress) {
		this.secondProgress = secondProgress < 0 ? 0 : secondProgress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		float half = stroke / 2f;
		paint.setStrokeWidth(stroke);
		oval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		paint.setColor(ringColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		// With max 0 only the track shows, and no division by zero occurs.
		if (max <= 0) {
			return;
		}
		// Progress is capped at max before it is scaled.
		float first = 360f * Math.min(progress, max) / max;
		// The second arc may only fill what the first leaves. With max 100, progress 70 and second
		// 50, first is 252 degrees and second is min(50, 30) = 30, giving 108 degrees, exactly 360
		// in total.
		float second = 360f * Math.min(secondProgress, max - Math.min(progress, max)) / max;
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, first, false, paint);
		paint.setColor(secondColor);
		// The second arc starts where the first one ends.
		canvas.drawArc(oval, -90 + first, second, false, paint);
	}
}
