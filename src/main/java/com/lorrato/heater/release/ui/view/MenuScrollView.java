/*
 * Forwards each scroll position change of a ScrollView to one optional listener; the listener is
 * not given the positions.
 */
package com.lorrato.heater.release.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener whenever it scrolls.
 */
public class MenuScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged();
	}

	/**
	 * Holds at most one listener; a later set replaces the earlier one, and null stops the
	 * callbacks.
	 */
	private OnScrollChangedListener mOnScrollChangedListener;

	public MenuScrollView(Context context) {
		super(context);
	}

	public MenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call runs first so the view's own scroll handling finishes before the listener
		// is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged();
		}
	}
}
