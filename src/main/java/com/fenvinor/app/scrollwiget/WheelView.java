/*
 * Draws a vertical picker whose items come from a WheelAdapter. Rows are spaced one item height
 * (twice TEXT_SIZE) apart, centred on currentItem and shifted by scrollingOffset. Touch moves go
 * straight to doScroll. On release, a fast flick starts a Scroller fling that computeScroll turns
 * back into doScroll steps; a slower release, or the end of a fling, runs justify to animate the
 * offset back to zero. doScroll changes currentItem as items cross the middle, and setItem
 * notifies the changing listeners.
 */
package com.fenvinor.app.scrollwiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.fenvinor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: drag or fling to turn it, it settles on the nearest item, and the
 * current item sits highlighted between two lines in the middle.
 */
public class WheelView extends View
{
	/**
	 * With the default, the measured height is five item heights plus padding.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Duration, in milliseconds, of the snap back to the middle.
	 */
	private static final int JUSTIFY_DURATION = 300;

	/** Item text size in pixels; callers set it before the wheel is shown. */
	public int TEXT_SIZE = 24;

	/** White text and lines, for a dark background (set by WhiteWheelView). */
	protected boolean isWhite;

	private WheelAdapter adapter;
	/**
	 * setItem keeps this within 0..count-1, either by ignoring an out-of-range index or by
	 * wrapping it.
	 */
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * When true, indices wrap around in scrolling and in drawing instead of stopping at the ends.
	 */
	private boolean isCyclic;
	private String label;
	/**
	 * Called in the order they were added, and only when setItem actually changes the index.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	// Pixels the items are drawn below their resting place, within half an item.
	private int scrollingOffset;
	/**
	 * Advanced by the whole-pixel delta rather than set to the new touch Y, so fractions of a
	 * pixel carry over to the next move.
	 */
	private float lastTouchY;
	/**
	 * Scroller Y already applied by computeScroll; it is reset to 0 before each fling or justify
	 * because both start at 0.
	 */
	private int lastScrollY;
	/**
	 * Stays true from a fling until the scroller finishes, so computeScroll knows to justify
	 * afterwards.
	 */
	private boolean flinging;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Density-scaled limits from ViewConfiguration; below the minimum a release snaps back instead
	 * of flinging.
	 */
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private Paint textPaint;
	private Paint linePaint;
	private int currentColor;
	private int itemColor;
	private int lineColor;
	private int whiteCurrentColor;
	private int whiteItemColor;
	private int whiteLineColor;

	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		// The interpolator eases the justify animation to a gentle stop.
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Lines are one density-independent pixel thick.
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		currentColor = context.getResources().getColor(R.color.widget_wheel_current);
		itemColor = context.getResources().getColor(R.color.widget_wheel_item);
		lineColor = context.getResources().getColor(R.color.widget_wheel_line);
		whiteCurrentColor = context.getResources().getColor(R.color.widget_wheel_white_current);
		whiteItemColor = context.getResources().getColor(R.color.widget_wheel_white_item);
		whiteLineColor = context.getResources().getColor(R.color.widget_wheel_white_line);
	}

	/**
	 * A shorter list keeps the current item only if it still exists, else the last item.
	 */
	public void setAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		// A null adapter counts as empty; with no items, currentItem is left unchanged. For
		// example, item 11 with a new 10-item adapter becomes 9, and no listener is told.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count > 0 && currentItem >= count)
		{
			currentItem = count - 1;
		}
		// Re-measures because the width depends on the widest item.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic)
	{
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count)
	{
		// Re-measures because the height is visibleItems times the item height.
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label)
	{
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		// A listener added twice is called twice.
		changingListeners.add(listener);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/**
	 * Stops any scrolling and shows item index. Out of range, a cyclic wheel wraps it and a plain
	 * wheel ignores it.
	 */
	public void setCurrentItem(int index)
	{
		// Stops the scroller so that computeScroll cannot move the wheel away from the item just
		// set.
		scroller.forceFinished(true);
		flinging = false;
		setItem(index);
	}

	private void setItem(int index)
	{
		if (adapter == null || adapter.getItemsCount() == 0)
		{
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count)
		{
			if (!isCyclic)
			{
				return;
			}
			// Wraps in both directions; with 12 items, -1 becomes 11 and 25 becomes 1.
			index = (index % count + count) % count;
		}
		// The offset is cleared even when the index stays the same, so the item rests exactly in
		// the middle.
		scrollingOffset = 0;
		if (index != currentItem)
		{
			int oldItem = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
			{
				listener.onChanged(this, oldItem, currentItem);
			}
		}
		invalidate();
	}

	private int getItemHeight()
	{
		// With the default size 24, each row is 48 px tall.
		return TEXT_SIZE * 2;
	}

	/** The text of item index, wrapped on a cyclic wheel; null where there is none. */
	private String getItemText(int index)
	{
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
		{
			return null;
		}
		if (index < 0 || index >= count)
		{
			// A plain wheel shows empty space beyond its ends.
			if (!isCyclic)
			{
				return null;
			}
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		textPaint.setTextSize(TEXT_SIZE);
		float textWidth = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// Every item is measured on each measure pass.
		for (int i = 0; i < count; i++)
		{
			String text = adapter.getItem(i);
			if (text != null)
			{
				textWidth = Math.max(textWidth, textPaint.measureText(text));
			}
		}
		// Widest item plus label, plus one TEXT_SIZE of margin and the padding; items 60 px wide
		// with no label at size 24 give 84 plus padding.
		int width = (int) (textWidth + getLabelWidth()) + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		// resolveSize respects an exact or at-most size given by the parent.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** Label width plus the gap before it, at the label's smaller size. */
	private float getLabelWidth()
	{
		if (label == null)
		{
			return 0;
		}
		// The label is drawn at 80% of the item size; the size is restored afterwards so later
		// measuring uses the item size.
		textPaint.setTextSize(TEXT_SIZE * 0.8f);
		float width = textPaint.measureText(label) + TEXT_SIZE * 0.2f;
		textPaint.setTextSize(TEXT_SIZE);
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float labelWidth = getLabelWidth();
		// The centre shifts left by half the label width, so the item and its label together are
		// centred.
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2f;

		linePaint.setColor(isWhite ? whiteLineColor : lineColor);
		// The two lines bound the middle row, one item height apart.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// With no current text, only the lines are drawn.
		String currentText = getItemText(currentItem);
		if (currentText == null)
		{
			return;
		}
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative, so this offset moves the baseline down to centre the glyphs on y.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;
		// Rows needed to fill half the height, plus one for the partial row made by the offset;
		// height 240 with 48 px rows gives 3, so rows -3..3 are drawn.
		int range = getHeight() / (2 * itemHeight) + 1;
		for (int i = -range; i <= range; i++)
		{
			String text = getItemText(currentItem + i);
			if (text == null)
			{
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			if (i == 0)
			{
				textPaint.setColor(isWhite ? whiteCurrentColor : currentColor);
			}
			else
			{
				// Items fade towards the edges.
				int color = isWhite ? whiteItemColor : itemColor;
				// Fade is the distance from centre over centerY plus one row; with centerY 120,
				// row 48 and y 216 it is 1 - 96/168, about 0.43, and it never goes below 0.25.
				float fade = 1 - Math.min(1f, Math.abs(y - centerY) / (centerY + itemHeight));
				textPaint.setColor(color);
				// Alpha is set after setColor because setColor replaces the alpha too.
				textPaint.setAlpha((int) (Color.alpha(color) * Math.max(0.25f, fade)));
			}
			canvas.drawText(text, centerX, y + textOffset, textPaint);
		}

		if (label != null)
		{
			textPaint.setColor(isWhite ? whiteCurrentColor : currentColor);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Measured at the full item size before the shrink below, so the label starts just
			// past the right edge of the current text.
			float x = centerX + textPaint.measureText(currentText) / 2f + TEXT_SIZE * 0.2f;
			textPaint.setTextSize(TEXT_SIZE * 0.8f);
			canvas.drawText(label, x, centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Events are still consumed, but the wheel does not move.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0)
		{
			return true;
		}
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Touching the wheel stops a running fling or snap.
			scroller.forceFinished(true);
			flinging = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is cut to whole pixels; the remainder stays in the gap between lastTouchY
			// and the touch position.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0)
			{
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, capped at the maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			// The tracker is released at the end of each gesture, and a new one is obtained on the
			// next event.
			velocityTracker.recycle();
			velocityTracker = null;
			// A cancelled gesture never flings; it only snaps back.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity)
			{
				flinging = true;
				lastScrollY = 0;
				// Huge bounds keep the scroller from stopping early; doScroll enforces the ends of
				// a plain wheel itself.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			}
			else
			{
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; whenever another item comes nearer the middle it becomes
	 * the current one. A plain wheel stops half an item past its ends.
	 */
	private void doScroll(int delta)
	{
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// An item becomes current once the offset passes half a row; with 48 px rows, 25 rounds to
		// 1 and 23 rounds to 0.
		int count = Math.round((float) scrollingOffset / itemHeight);
		if (count != 0)
		{
			int itemsCount = adapter.getItemsCount();
			// A positive offset (dragging down) brings earlier items to the middle, so the index
			// drops.
			int pos = currentItem - count;
			if (!isCyclic && pos < 0)
			{
				// Clamped at the first item: current 1 with count 3 gives -2, so count becomes 1
				// and pos becomes 0.
				count = currentItem;
				pos = 0;
			}
			else if (!isCyclic && pos >= itemsCount)
			{
				// The same clamp at the last item.
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
			// Whatever part of the drag was not used up by whole items stays as the offset.
			int offset = scrollingOffset - count * itemHeight;
			if (!isCyclic && Math.abs(offset) > itemHeight / 2)
			{
				// A plain wheel may overshoot its end by half a row at most.
				offset = offset > 0 ? itemHeight / 2 : -itemHeight / 2;
				// Nothing further to fling to.
				scroller.forceFinished(true);
			}
			// setItem zeroes scrollingOffset, so the leftover offset is written back after it.
			setItem(pos);
			scrollingOffset = offset;
		}
		invalidate();
	}

	/** Scrolls the current item back to the middle. */
	private void justify()
	{
		if (scrollingOffset != 0)
		{
			lastScrollY = 0;
			// Animates from 0 to -scrollingOffset; computeScroll feeds the steps to doScroll until
			// the offset reaches zero.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		}
		invalidate();
	}

	@Override
	public void computeScroll()
	{
		// Runs during drawing; doScroll invalidates, which keeps frames coming until the scroller
		// is done.
		if (scroller.computeScrollOffset())
		{
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied, since doScroll works in deltas.
			doScroll(y - lastScrollY);
			lastScrollY = y;
		}
		else if (flinging)
		{
			// Once a fling ends, the wheel snaps to the nearest item.
			flinging = false;
			justify();
		}
	}
}
