/*
 * Draws a row of circles, one for each page of the attached ViewPager. The circle at mCurrentPage
 * is filled white and the others are outlined in gray. setViewPager makes this view the pager's
 * page-change listener, so each page selection updates mCurrentPage and redraws. Every page event
 * is then passed on to the single listener given through setOnPageChangeListener, if there is one.
 * setViewPager must be called before setCurrentItem, because setCurrentItem calls the pager
 * directly.
 */
package com.km.hoarding.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle for each page of its ViewPager, the current one filled
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * This paint keeps Paint's default FILL style, which is what makes the current circle solid
	 * while the others stay as outlines.
	 */
	private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setColor(Color.GRAY);
		mPaintCurrent.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		// Circle centres are three radii apart, so neighbouring circles have one radius of gap
		// between them. The row spans (3*count-1)*radius from the first circle's left edge to the
		// last circle's right edge. left is the centre of the first circle once that row is
		// centred. For example, width 200, height 20 and 3 pages give radius 5, a row of 40, and
		// centres at 85, 100 and 115.
		float radius = getHeight() / 4f;
		float left = (getWidth() - (3 * count - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + 3 * radius * i, getHeight() / 2f, radius,
					i == mCurrentPage ? mPaintCurrent : mPaintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		// The field is set here as well as in onPageSelected, so the filled circle also follows an
		// item set through this indicator.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
