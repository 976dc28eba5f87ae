// Replacement of the ViewPagerIndicator library's CirclePageIndicator: one circle per page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private int mPageCount;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(0xFFFFFFFF);
		mPaintStroke.setStrokeWidth(mRadius / 4);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	/**
	 * Unlike the ViewPagerIndicator class, which throws when the pager has no adapter and
	 * registers itself as the pager's page-change listener, this stub only keeps the pager. The
	 * current circle changes only through direct calls to onPageSelected.
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		invalidate();
	}

	public void setPageCount(int count) {
		mPageCount = count;
		if (count > 0) {
			// Starts on the page the pager already shows.
			int position = mViewPager != null ? mViewPager.getCurrentItem() : mCurrentPage;
			mCurrentPage = position % count;
		}
		invalidate();
	}

	public void onPageSelected(int position) {
		// The pager is endless, so the raw position is reduced to a page index.
		int page = mPageCount > 0 ? position % mPageCount : position;
		if (page < 0) {
			page += mPageCount;
		}
		if (page != mCurrentPage) {
			mCurrentPage = page;
			invalidate();
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (getPaddingLeft() + getPaddingRight() + Math.max(mPageCount, 1) * mRadius * 4);
		int h = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 3);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPageCount <= 0) {
			return;
		}
		float spacing = mRadius * 4;
		float left = (getWidth() - spacing * mPageCount) / 2f + spacing / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			float cx = left + i * spacing;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}
}
