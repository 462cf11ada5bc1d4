/*
 * Adds both gestures to a plain ListView. Pull-to-refresh works through the height of the header
 * container row: each move at the top of the list grows or shrinks it by a share of the finger's
 * travel, and on release a height above the header content's height starts a refresh. A Scroller
 * then slides the height to its resting value, one frame at a time through computeScroll. Loading
 * more starts from a tap on the footer or from an upward scroll that stops with the footer in
 * view. The flags mPullRefreshing and mPullLoading stop each callback from firing twice until
 * stopRefresh or stopLoadMore clears them.
 */
package com.fenvinor.app.ui.wiget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenvinor.app.R;

/**
 * ListView with a pull-down refresh header (its first row) and a tap-or-scroll load-more footer
 * (its last row).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener
{
	/** Callbacks for a pull-down refresh and for loading the next page. */
	public interface IXListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLL_DURATION = 400;
	// The header grows by the finger's move divided by this.
	private static final float OFFSET_RADIO = 1.8f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * -1 means there is no reference point; it is set on ACTION_DOWN and cleared when a gesture
	 * ends.
	 */
	private float mLastY = -1;
	/**
	 * Set by any upward move in the current gesture and read when scrolling comes to rest.
	 */
	private boolean mMovedUp;

	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Declared height of the header content; it is both the pull threshold and the height kept
	 * while refreshing.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;

	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scroll state so it can load more on its own.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		View headerView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) headerView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = headerView.findViewById(R.id.xlistview_header_content);
		mHeaderHintView = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		mHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		// Read from the layout params, not measured, so the header content layout must declare an
		// exact height.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// The header is not selectable and counts in getHeaderViewsCount; it is row 0.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps do nothing while loading is off, and startLoadMore ignores taps during a
				// load.
				if (mEnablePullLoad)
				{
					startLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l)
	{
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable)
	{
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable)
	{
		mEnablePullLoad = enable;
		if (enable)
		{
			// Turning loading on clears any load in progress and restores the idle footer text.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
		}
		else
		{
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh()
	{
		// Does nothing when no refresh is running.
		if (mPullRefreshing)
		{
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Called after the flag is cleared, so the header slides fully closed instead of to
			// its content height.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore()
	{
		if (mPullLoading)
		{
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setRefreshTime(String time)
	{
		mHeaderTimeView.setText("最后更新：" + time);
		mHeaderTimeView.setVisibility(View.VISIBLE);
	}

	private void setHeaderState(int state)
	{
		switch (state)
		{
		case STATE_READY:
			mHeaderHintView.setText("松开刷新数据");
			mHeaderProgressBar.setVisibility(View.GONE);
			break;
		case STATE_REFRESHING:
			mHeaderHintView.setText("正在刷新...");
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			break;
		default:
			mHeaderHintView.setText("下拉刷新");
			mHeaderProgressBar.setVisibility(View.GONE);
			break;
		}
	}

	private void setFooterLoading(boolean loading)
	{
		mFooterHintView.setText(loading ? "正在加载..." : "查看更多");
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private int getVisibleHeight()
	{
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height)
	{
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// The height never goes below 0, so pushing up past closed leaves the header shut.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta)
	{
		// The cast truncates toward zero: a 9 px move becomes 9 / 1.8 = 5, and a 4 px move gives
		// 2.22, so 2.
		setVisibleHeight((int) delta + getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing)
		{
			// The header is ready only once the container is taller than its content, for example
			// 61 against 60; the hint is left alone during a refresh.
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header row at the top while it grows.
		setSelection(0);
	}

	/**
	 * Slides the header back: fully closed, or down to its own height while refreshing.
	 */
	private void resetHeaderHeight()
	{
		int height = getVisibleHeight();
		// Nothing to do when the header is already closed, or when a refresh runs and the header
		// is not pulled past the content height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight))
		{
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// Scrolls y from the current height to the target; at 150 px during a refresh with 60 px
		// of content, dy is -90 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The invalidate leads to computeScroll, which applies the animation.
		invalidate();
	}

	private void startLoadMore()
	{
		if (mPullLoading)
		{
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null)
		{
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mMovedUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded DOWN uses its own position as reference, so its delta is 0.
			if (mLastY == -1)
			{
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY < 0)
			{
				mMovedUp = true;
			}
			// Acts only at the top of the list: an open header follows the finger both ways, and a
			// closed one opens only on a downward move.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0))
			{
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0)
			{
				// A release with the container taller than its content starts a refresh; a refresh
				// already running is not started again.
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderViewHeight)
				{
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null)
					{
						mListViewListener.onRefresh();
					}
				}
				// Runs whether or not a refresh began, to close the header or settle it at its
				// content height.
				resetHeaderHeight();
			}
			break;
		}
		// ListView still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll()
	{
		if (mScroller.computeScrollOffset())
		{
			// Applies the animated height each frame and requests another frame until the Scroller
			// finishes.
			setVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// An upward scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && mMovedUp && mEnablePullLoad && !mPullRefreshing
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1)
		{
			// getCount includes the header and footer rows, so the test requires at least one data
			// row and the footer row, at position getCount() - 1, in view.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
