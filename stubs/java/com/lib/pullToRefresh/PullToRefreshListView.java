// Replacement of the pull-to-refresh library's list: a ListView with a "下拉刷新" header row (list position 0).
package com.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps a ListView whose unselectable header switches between pull and refreshing text; a pull is
 * ready when no rows show or row 0 sits at the top padding.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private TextView mHeader;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mHeader = new TextView(context);
		mHeader.setText(TEXT_PULL);
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader.setPadding(pad, pad, pad, pad);
		// Not selectable, so a tap on the header reaches no item click listener.
		listView.addHeaderView(mHeader, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		if (mHeader != null) {
			mHeader.setText(refreshing ? TEXT_REFRESHING : TEXT_PULL);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
