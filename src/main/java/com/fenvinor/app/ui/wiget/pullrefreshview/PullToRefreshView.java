/*
 * Turns vertical drags on an enclosed AdapterView into pull-to-refresh and pull-to-load gestures
 * by moving one value, the header's top margin, which shifts header, content and footer together.
 * onInterceptTouchEvent takes over a drag once isRefreshViewScroll accepts its direction and
 * records that direction in mPullState. onTouchEvent then feeds scaled steps into the margin. On
 * release it either parks the margin so the header or footer stays in view and calls the matching
 * listener, or returns the margin to rest at minus the header height. The caller ends a refresh
 * with onHeaderRefreshComplete or onFooterRefreshComplete, and no new pull starts until then.
 */
package com.fenvinor.app.ui.wiget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinor.app.R;

/**
 * Vertical LinearLayout around an AdapterView: pulling the list down past its top shows a header
 * and refreshes, pulling it up past its end shows a footer and loads more.
 */
public class PullToRefreshView extends LinearLayout
{
	public interface OnHeaderRefreshListener
	{
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener
	{
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * These states are shared by mHeaderState and mFooterState: the pull hint, the release hint,
	 * or a refresh in progress, which blocks new pulls.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Direction of the current gesture; it is set only by isRefreshViewScroll and cleared on
	 * ACTION_DOWN and on release.
	 */
	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	// The header moves by this share of the finger's move.
	private static final float PULL_RATIO = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Together these heights give the rest margin (minus the header height) and the load threshold
	 * (minus header plus footer height).
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private TextView mFooterTextView;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen Y of the point the last step was taken from; raw coordinates do not change when
	 * the content moves under the finger.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The header goes first, hidden above the top by a negative margin; the XML children
		// are added after it.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_header_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_header_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_header_updated);
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The height is read from the layout params, not measured, so the header layout must
		// declare an exact height; the negative margin of the same size hides it.
		mHeaderViewHeight = params.height;
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The footer goes last, below the bottom edge until the content is pulled up.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_footer_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_footer_text);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		// Added after inflation, so it sits last, behind all XML children.
		addView(mFooterView);

		// Index 0 is the header and the last index is the footer, so only the XML children between
		// them are searched; the first AdapterView found depth-first wins.
		for (int i = 1; i < getChildCount() - 1 && mAdapterView == null; i++)
		{
			mAdapterView = findAdapterView(getChildAt(i));
		}
		if (mAdapterView == null)
		{
			throw new IllegalStateException("PullToRefreshView must hold an AdapterView");
		}
	}

	/**
	 * Returns the view itself if it is an AdapterView, otherwise the first match among its
	 * descendants in child order, or null.
	 */
	private static AdapterView<?> findAdapterView(View view)
	{
		if (view instanceof AdapterView)
		{
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				AdapterView<?> found = findAdapterView(group.getChildAt(i));
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener)
	{
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener)
	{
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		int y = (int) e.getRawY();
		switch (e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// This method does not update mLastMotionY on moves, so the first step after
			// interception also covers the distance moved before it.
			mLastMotionY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Only a move past the touch slop and in an accepted direction is taken over, and
			// isRefreshViewScroll sets mPullState while deciding; other moves stay with the
			// children.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY))
			{
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int y = (int) event.getRawY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			// The step is scaled and truncated. A 2 px move gives 0.6, so 0, and mLastMotionY
			// stays put; 2 px more gives 4 × 0.3 = 1.2, a step of 1, so small moves add up instead
			// of being lost.
			int step = (int) ((y - mLastMotionY) * PULL_RATIO);
			if (step != 0)
			{
				if (mPullState == PULL_DOWN_STATE)
				{
					headerPrepareToRefresh(step);
				}
				else if (mPullState == PULL_UP_STATE)
				{
					footerPrepareToRefresh(step);
				}
				mLastMotionY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the margin shows how far the pull got: at 0 or more the header is fully
			// shown, and at or below minus header plus footer height the footer is.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE)
			{
				if (topMargin >= 0)
				{
					headerRefreshing();
				}
				else
				{
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			else if (mPullState == PULL_UP_STATE)
			{
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight)
				{
					footerRefreshing();
				}
				else
				{
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		// Other actions, such as ACTION_DOWN, go to LinearLayout.
		return super.onTouchEvent(event);
	}

	/**
	 * Whether this move starts a pull: down with the list at its top, or up with its last row
	 * fully shown. No pull starts while a refresh runs.
	 */
	private boolean isRefreshViewScroll(int deltaY)
	{
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING)
		{
			return false;
		}
		if (deltaY > 0)
		{
			View child = mAdapterView.getChildAt(0);
			// A null first child means the list shows no rows, which counts as being at the top.
			// Otherwise the first row must be position 0, with its top within 8 px of the top
			// padding.
			if (child == null
					|| (mAdapterView.getFirstVisiblePosition() == 0
					&& Math.abs(child.getTop() - mAdapterView.getPaddingTop()) <= 8))
			{
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		}
		else if (deltaY < 0)
		{
			// A pull up needs the last row on screen to be the adapter's last item, with its
			// bottom inside the bottom padding. An empty list has no last child, so it never pulls
			// up.
			View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (lastChild != null
					&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1)
			{
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int step)
	{
		int newTopMargin = changingHeaderViewTopMargin(step);
		// The hint text changes only when the margin crosses 0, not on every step.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH)
		{
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		}
		else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH)
		{
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int step)
	{
		int newTopMargin = changingHeaderViewTopMargin(step);
		// Example: a header of 60 px and a footer of 50 px give a threshold of 110, so a margin of
		// -110 or lower means the footer is fully in view.
		boolean pastFooter = Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight;
		if (pastFooter && mFooterState != RELEASE_TO_REFRESH)
		{
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		}
		else if (!pastFooter && mFooterState != PULL_TO_REFRESH)
		{
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header's top margin by step, which shifts the whole content; a pull never goes
	 * back past the resting place it started from.
	 */
	private int changingHeaderViewTopMargin(int step)
	{
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		int newTopMargin = params.topMargin + step;
		if (mPullState == PULL_DOWN_STATE)
		{
			// If the finger turns back, a down pull stops at the rest margin; an up pull does the
			// same below.
			newTopMargin = Math.max(newTopMargin, -mHeaderViewHeight);
		}
		else if (mPullState == PULL_UP_STATE)
		{
			newTopMargin = Math.min(newTopMargin, -mHeaderViewHeight);
		}
		params.topMargin = newTopMargin;
		// Reassigning the params requests a new layout, which is what moves the content.
		mHeaderView.setLayoutParams(params);
		return newTopMargin;
	}

	private void headerRefreshing()
	{
		// The state is set before the listener runs, so the listener may call
		// onHeaderRefreshComplete right away.
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null)
		{
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing()
	{
		mFooterState = REFRESHING;
		// Keeps the content shifted up so the footer stays fully in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null)
		{
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin)
	{
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin()
	{
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * Ends a header refresh (or just hides the header) and shows lastUpdated under its text.
	 */
	public void onHeaderRefreshComplete(String lastUpdated)
	{
		mHeaderUpdateTextView.setText(lastUpdated);
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		onHeaderRefreshComplete();
	}

	public void onHeaderRefreshComplete()
	{
		// Returns to the rest margin and the pull state; isRefreshViewScroll accepts pulls again
		// only after this.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete()
	{
		// Uses the same rest margin as the header, since one margin controls both.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}
}
