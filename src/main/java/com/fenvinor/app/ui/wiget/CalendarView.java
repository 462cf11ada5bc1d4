/*
 * Draws one month as a canvas grid and turns taps into a one-day or date-range selection.
 * setCalendarData fills a 42-cell date array that starts on the Sunday on or before the 1st.
 * onMeasure and onDraw lay out eight equal rows (title, day names, six weeks), and dateAt maps a
 * touch back to a cell with the same layout. onTouchEvent counts a tap only when press and release
 * land on one cell. select then updates the shared start, end and range flag, redraws and notifies
 * the listener.
 */
package com.fenvinor.app.ui.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvinor.app.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar drawn as a grid: a month title, the week-day names and six weeks of dates.
 * A tap picks a day, or with setSelectMore(true) two taps pick a range.
 */
public class CalendarView extends View
{
	/** Called on each tap on a date. */
	public interface OnItemClickListener
	{
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * Eight rows: the month title, the week-day names, then six weeks; measuring, drawing and hit
	 * testing all divide the height by this.
	 */
	private static final int ROWS = 8;

	private final Calendar month = Calendar.getInstance();
	/**
	 * Six weeks of seven days, each at midnight, so every month fits whatever weekday its 1st
	 * falls on.
	 */
	private final Date[] cells = new Date[42];
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int textColor;
	private final int otherMonthColor;
	private final int selectColor;
	private boolean selectMore;
	/**
	 * True between the first and second tap of a range, and only ever set while selectMore is on.
	 */
	private boolean rangeStarted;
	private Date selectedStartDate;
	private Date selectedEndDate;
	private Date downDate;
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textColor = context.getResources().getColor(R.color.widget_calendar_text);
		otherMonthColor = context.getResources().getColor(R.color.widget_calendar_other_month);
		selectColor = context.getResources().getColor(R.color.orange);
		selectPaint.setColor(selectColor);
		setCalendarData(new Date());
	}

	public void setSelectMore(boolean selectMore)
	{
		this.selectMore = selectMore;
	}

	/**
	 * Shows the month that holds date.
	 */
	public void setCalendarData(Date date)
	{
		// The current selection is kept, so it stays highlighted if its dates appear in the new
		// grid.
		month.setTime(date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(month);
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK counts Sunday as 1, so a 1st on a Wednesday (4) steps back 3 days and
		// cells[3] becomes the 1st.
		day.add(Calendar.DAY_OF_MONTH, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int i = 0; i < cells.length; i++)
		{
			cells[i] = day.getTime();
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	private static void clearTime(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			// With no width limit, each of the seven columns gets 44 dp.
			width = (int) (7 * 44 * getResources().getDisplayMetrics().density);
		}
		// Height is width times 8/7, so cells come out square; a 700 px width asks for 800 px.
		setMeasuredDimension(width, resolveSize(width * ROWS / 7, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cellWidth = getWidth() / 7f;
		float cellHeight = getHeight() / (float) ROWS;
		textPaint.setTextSize(cellHeight * 0.4f);
		// Half of ascent plus descent shifts the baseline so the text is centred vertically on the
		// given y.
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2f;

		textPaint.setColor(textColor);
		canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
				getWidth() / 2f, cellHeight / 2f + textOffset, textPaint);
		for (int i = 0; i < 7; i++)
		{
			canvas.drawText(WEEK_NAMES[i], cellWidth * (i + 0.5f), cellHeight * 1.5f + textOffset, textPaint);
		}

		Calendar day = Calendar.getInstance();
		for (int i = 0; i < cells.length; i++)
		{
			float cx = cellWidth * (i % 7 + 0.5f);
			// Dates start on the third row; cell 9 sits in column 2, 3.5 row heights down.
			float cy = cellHeight * (i / 7 + 2.5f);
			day.setTime(cells[i]);
			boolean selected = isSelected(cells[i]);
			if (selected)
			{
				canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.45f, selectPaint);
				textPaint.setColor(0xFFFFFFFF);
			}
			else if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH))
			{
				// Leading and trailing days from the neighbouring months are drawn in a fainter
				// colour.
				textPaint.setColor(otherMonthColor);
			}
			else
			{
				textPaint.setColor(textColor);
			}
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
		}
	}

	private boolean isSelected(Date date)
	{
		if (selectedStartDate == null)
		{
			return false;
		}
		Date end = selectedEndDate == null ? selectedStartDate : selectedEndDate;
		// Both ends are inclusive, and a single-day pick has start equal to end; selected dates
		// come from cells, so they share the cells' midnight times.
		return !date.before(selectedStartDate) && !date.after(end);
	}

	private Date dateAt(float x, float y)
	{
		int column = (int) (x / (getWidth() / 7f));
		// Subtracting 2 skips the title and day-name rows, so taps there give null.
		int row = (int) (y / (getHeight() / (float) ROWS)) - 2;
		if (row < 0 || row > 5 || column < 0 || column > 6)
		{
			return null;
		}
		return cells[row * 7 + column];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downDate = dateAt(event.getX(), event.getY());
			// The press is consumed so the matching ACTION_UP reaches this view.
			return true;
		case MotionEvent.ACTION_UP:
			Date upDate = dateAt(event.getX(), event.getY());
			// A release on a different cell than the press, or outside the grid, selects nothing.
			if (upDate != null && upDate.equals(downDate))
			{
				select(upDate);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Single mode: the day alone. Range mode: the first tap starts a range, the second ends it
	 * (in date order).
	 */
	private void select(Date date)
	{
		if (selectMore && rangeStarted)
		{
			// In range mode, tapping the 10th and then the 5th stores start 5th and end 10th,
			// because an earlier second tap swaps the ends.
			if (date.before(selectedStartDate))
			{
				selectedEndDate = selectedStartDate;
				selectedStartDate = date;
			}
			else
			{
				selectedEndDate = date;
			}
			rangeStarted = false;
		}
		else
		{
			selectedStartDate = date;
			selectedEndDate = date;
			// A new pick resets to one day; in range mode it also opens a range that waits for its
			// second tap.
			rangeStarted = selectMore;
		}
		invalidate();
		if (onItemClickListener != null)
		{
			// downDate is the cell just tapped, since press and release had to match.
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}
}
