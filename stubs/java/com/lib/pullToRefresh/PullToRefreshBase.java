// Replacement of the pull-to-refresh library's base class: a pull down at the top of the wrapped view starts a refresh.
package com.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Downward distance in pixels a pull needs before it starts a refresh. */
	private static final int PULL_THRESHOLD = 60;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mTracking;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the view that scrolls inside this layout. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view is scrolled to its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	/** Called when a refresh starts and when it completes, to update any header text. */
	protected void onRefreshStateChanged(boolean refreshing) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		onRefreshStateChanged(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the list once it is a pull down at the top.
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only reached when no child took the touch, e.g. an empty or not yet laid out list.
		handleTouch(ev);
		return true;
	}

	/** Tracks a pull and starts the refresh; returns whether this gesture is a pull. */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mTracking = true;
			mBeingDragged = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking || mRefreshing) {
				return mBeingDragged;
			}
			float dy = ev.getY() - mDownY;
			if (!mBeingDragged && dy > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			if (mBeingDragged && dy > PULL_THRESHOLD) {
				startRefresh();
			}
			return mBeingDragged;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dragged = mBeingDragged;
			mTracking = false;
			mBeingDragged = false;
			return dragged;
		default:
			return mBeingDragged;
		}
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		onRefreshStateChanged(true);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}
}
