/*
 * A ViewFlipper banner that cycles through a caller-supplied list of views, moves on a horizontal
 * fling and opens a target screen on a tap. A Timer fires after 3 s and then every 4 s; while
 * canLoop is set it posts LOOPING to handler, whose Looping step picks the next index in position.
 * Looping and onFling both add the chosen view, animate to it and drop the old first child, and
 * setViewFlipperItem repaints the dots given to setImageViews. Touches and steps do nothing until
 * setList is called, and a list of one view or none stops the looping.
 */
package com.fenvinor.app.ui.wiget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.fenvinor.app.R;
import com.fenvinor.app.base.DayCallBack;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.ui.activity.article.ArticleDetailActivity;
import com.fenvinor.app.ui.activity.growthjoy.BabyGrowthIndicatorsActivity;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopViewFlipper extends ViewFlipper implements
		GestureDetector.OnGestureListener {
	Context context;
	/**
	 * Index in list of the view now shown; Looping and onFling step it and wrap around at either
	 * end.
	 */
	int position = 0;
	public static final int LOOPING = 1;
	public static final int DELAY = 2;
	/**
	 * Has the same value as DELAY; handleMessage acts only on LOOPING, so messages sent with this
	 * value trigger no step.
	 */
	public static final int RESTART_LOOPING_LATER = 2;
	/**
	 * Read on the Timer thread and written on the UI thread; while it is false, ticks post
	 * nothing.
	 */
	boolean canLoop = true;
	ImageView[] imageViews;
	GestureDetector detector;
	Timer timer;
	List<View> list;
	DayCallBack dayCallBack;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOOPING) {
				Looping();
			}
		}
	};

	public LoopViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LoopViewFlipper(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {
		timer = new Timer();
		// TimerTask runs on a background thread, so it only posts a message, and the view changes
		// happen in handleMessage on the UI thread.
		timer.schedule(new TimerTask() {
			public void run() {
				if (canLoop) {
					handler.sendEmptyMessage(LOOPING);
				}
			}
		}, 3000, 4000);

		// This class itself receives the detector's gesture callbacks, fed from the touch listener
		// below.
		detector = new GestureDetector(this);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean r = false;
				// Touches are ignored until setList is called. Holding a finger down pauses
				// auto-advance, and lifting it, or a parent taking the gesture, resumes it.
				if (null != list) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						canLoop = false;
					}
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						canLoop = true;
					}
					r = detector.onTouchEvent(event);
				}
				return r;
			}
		});
		setLongClickable(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer thread would otherwise outlive the screen and keep it in memory.
		timer.cancel();
	}

	/**
	 * 轮播
	 */
	private void Looping() {
		// With 3 views and position 2, the else branch wraps to 0. With one view or no list,
		// looping is switched off, even when a tick arrives before setList, until a touch ends or
		// setFling(true) turns it back on.
		if (null != list && list.size() > 1) {
			if (position < list.size() - 1) {
				setViewFlipperItem(++position);
			} else {
				position = 0;
				setViewFlipperItem(position);
			}

			setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.viewflipper_left_in));
			setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.viewflipper_left_out));
			showNext();
			// The new view was appended, so showNext moves to it, and removing child 0 drops the
			// view just left, so the child count does not grow with each step.
			removeViewAt(0);
		} else {
			canLoop = false;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean r = false;

		if (null != list && list.size() > 1) {
			// A drag of more than 60 px to the left moves forward and one of more than 60 px to
			// the right moves back; shorter flings change nothing and return false.
			if ((e1.getX() - e2.getX()) > 60) { // 从屏幕右往左滑动
				if (position < list.size() - 1) {
					setViewFlipperItem(++position);
				} else {
					position = 0;
					setViewFlipperItem(position);
				}

				setInAnimation(AnimationUtils.loadAnimation(context,
						R.anim.viewflipper_left_in));
				setOutAnimation(AnimationUtils.loadAnimation(context,
						R.anim.viewflipper_left_out));
				showNext();
				removeViewAt(0);

				handler.sendEmptyMessage(RESTART_LOOPING_LATER);
				r = true;
			} else if ((e1.getX() - e2.getX()) < -60) {

				if (position > 0) {
					setViewFlipperItem(--position);
				} else {
					// Going back from the first view wraps to the last: position 0 of 4 becomes 3.
					position = list.size() - 1;
					setViewFlipperItem(position);
				}

				setInAnimation(AnimationUtils.loadAnimation(context,
						R.anim.viewflipper_right_in));
				setOutAnimation(AnimationUtils.loadAnimation(context,
						R.anim.viewflipper_right_out));
				// The earlier view is also appended at the end, so showNext is still the call used
				// and only the animations differ.
				showNext();
				removeViewAt(0);
				handler.sendEmptyMessage(RESTART_LOOPING_LATER);
				r = true;
			}
		}
		return r;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Each view's tag must hold a FocuseImage, or this cast fails.
		setFoucseClick((FocuseImage) list.get(position).getTag());
		return false;
	}

	/**
	 * Highlights the dot at position and dims every other one; does nothing until setImageViews
	 * has been called.
	 */
	private void initPoint(int position) {
		if (null != imageViews) {
			for (int i = 0; i < imageViews.length; i++) {
				if (i == position) {
					imageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}

	/**
	 * 设置当前显示的view并初始化指示点
	 */
	private void setViewFlipperItem(int position) {
		addView(list.get(position));
		initPoint(position);
	}

	/**
	 * 焦点图跳转
	 */
	public void setFoucseClick(FocuseImage focuseImage) {
		// A value of 0 does nothing; -1, 1, 2, 3 and 4 start a screen from this view's context; 5
		// calls dayCallBack if one is set; any other value is ignored.
		int linkType = focuseImage.getLinkTargetType();
		if (linkType != 0) {
			if (linkType == -1) {
				Intent intent = new Intent(context,
						BabyGrowthIndicatorsActivity.class);
				context.startActivity(intent);
			} else if (linkType == 1) {
				Intent intent = new Intent(context,
						YouKuVideoPlayerActivity.class);
				intent.putExtra("vid",
						focuseImage.getVideo());
				intent.putExtra("cover", focuseImage.getCover());
				intent.putExtra("title", focuseImage.getArticleTitle());
				intent.putExtra("description",
						focuseImage.getArticleDescription());
				context.startActivity(intent);
			} else if (linkType == 2) {

				Intent intent = new Intent(context,
						ArticleDetailActivity.class);
				// Types 2, 3 and 4 open the same article screen with the target id and differ only
				// in the title string.
				intent.putExtra("topicid", focuseImage.getLinkTargetID());
				intent.putExtra("title", context.getString(R.string.daka));

				context.startActivity(intent);
			} else if (linkType == 3) {
				Intent intent = new Intent(context,
						ArticleDetailActivity.class);
				intent.putExtra("topicid", focuseImage.getLinkTargetID());
				intent.putExtra("title", context.getString(R.string.baby_detail));
				context.startActivity(intent);
			} else if (linkType == 4) { // 亲情交流
				Intent intent = new Intent(context,
						ArticleDetailActivity.class);
				intent.putExtra("topicid", focuseImage.getLinkTargetID());
				intent.putExtra("title", context.getString(R.string.feelingexchange));
				context.startActivity(intent);
			} else if (linkType == 5) {
				if (dayCallBack != null) {
					dayCallBack.dayClick();
				}
			}
		}
	}

	public void setList(List<View> list) {
		this.list = list;
		// Only turns looping off; a longer list does not turn it back on, which setFling(true)
		// does.
		if (list.size() <= 1) {
			canLoop = false;
		}
	}

	public void setImageViews(ImageView[] imageViews) {
		this.imageViews = imageViews;
	}

	public void setDayCallBack(DayCallBack dayCallBack) {
		this.dayCallBack = dayCallBack;
	}

	public void setFling(boolean isFling) {
		// Despite its name, this switches auto-advance on or off; flinging is not affected.
		this.canLoop = isFling;
	}
}
