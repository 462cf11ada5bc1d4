/*
 * Spinner that animates itself on a canvas. Each onDraw takes the arc's angle from the uptime
 * clock and schedules the next frame while the view is visible.
 */
package com.fenvinor.app.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenvinor.app.R;

/**
 * Busy spinner: a quarter arc turning round a faint ring, one turn a second.
 */
public class ProgressWheel extends View
{
	private static final long TURN_MILLIS = 1000;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final int defaultSize;

	public ProgressWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// resolveSize in onMeasure uses 48 dp when the parent leaves the size open.
		defaultSize = (int) (48 * density);
		float barWidth = 4 * density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(barWidth);
		rimPaint.setColor(context.getResources().getColor(R.color.widget_progress_wheel_rim));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(context.getResources().getColor(R.color.orange));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
				resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float inset = barPaint.getStrokeWidth();
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
		bounds.set(left, top, left + size, top + size);

		// The angle follows uptime rather than frame count, so 250 ms into a turn always draws at
		// 90 degrees.
		float angle = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		canvas.drawArc(bounds, angle, 90, false, barPaint);
		if (getVisibility() == VISIBLE)
		{
			// This gives about 60 redraws a second; rescheduling stops once the view is not
			// VISIBLE.
			postInvalidateDelayed(16);
		}
	}
}
