/*
 * A ViewFlipper that holds one month calendar at a time and swaps it on horizontal flings. Each
 * constructor builds a GestureDetector with this class as its listener and adds the first month.
 * onTouchEvent hands every touch to the detector. onFling adds the neighbouring month, animates to
 * it with showNext and removes the old view at index 0, so one child remains between flings. The
 * position field holds the month offset that all flings share.
 */
package com.fenvinor.app.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.fenvinor.app.R;

import java.util.Calendar;
import java.util.Date;

public class CalenderViewFlipper extends ViewFlipper implements
		GestureDetector.OnGestureListener {

	Context context;

	GestureDetector gestureDetector;

	/**
	 * Month offset passed to getCalenderViewWithDate: 0 at start, +1 for each left fling, -1 for
	 * each right fling.
	 */
	private int position = 0;

	public CalenderViewFlipper(Context context) {
		super(context);
		this.context = context;
		gestureDetector = new GestureDetector(this);
		init();
	}

	public CalenderViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(this);
		init();
	}

	private void init() {
		CalendarView calendarView = getCalenderViewWithDate(position);
		addView(calendarView);

	}

	/*
	 * 重写这个事件拦截
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result decides whether the touch is consumed; onDown returning true makes
		// the down event count as consumed.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Taking the down event lets the moves and the up that make a fling reach the detector.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Threshold in pixels of horizontal travel: e.g. start x 400, end x 250 gives 150 > 120,
		// so the next month shows; travel of 120 or less either way returns false.
		if (e1.getX() - e2.getX() > 120) {
			// A leftward fling shows the next month.
			CalendarView calendarView = getCalenderViewWithDate(++position);
			addView(calendarView);
			this.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.left_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.left_out));
			this.showNext();
			// After showNext the new month sits at index 1 and is displayed; removing index 0
			// drops the old month so one child remains.
			this.removeViewAt(0);
			return true;
		} else if (e1.getX() - e2.getX() < -120) {
			// A rightward fling shows the month before.
			addView(getCalenderViewWithDate(--position));
			this.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.right_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.right_out));
			this.showNext();
			this.removeViewAt(0);
			return true;
		}
		return false;
	}

	/**
	 * Changes only the offset used by later flings; the calendar already shown is not rebuilt.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Builds a single-select calendar position months after next month, so position 0 shows the
	 * month after the current date. Its item click handler does nothing.
	 */
	private CalendarView getCalenderViewWithDate(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 1 + position);
		View rlayout = LayoutInflater.from(context)
				.inflate(R.layout.pop_calender, null);
		final CalendarView mCalendar = (CalendarView) rlayout
				.findViewById(R.id.calendar);
		mCalendar.setSelectMore(false);
		mCalendar.setCalendarData(calendar.getTime());
		mCalendar
				.setOnItemClickListener(new CalendarView.OnItemClickListener() {
					@Override
					public void OnItemClick(Date selectedStartDate,
							Date selectedEndDate, Date downDate) {

					}

				});
		return mCalendar;
	}
}
