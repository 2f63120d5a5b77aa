/*
 * Draws the dots in onDraw, spaced from a radius fixed at construction. setViewPager registers
 * this view as the pager's listener and reads its current page. The page count is read from the
 * pager's adapter on every measure and draw, so with no pager or adapter the view is padding plus
 * one pixel and draws nothing. The filled dot changes only in onPageSelected; the scroll callbacks
 * are empty, so the dot jumps to the selected page rather than following the finger.
 */
package com.belvatia.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.belvatia.bhinmalbook.R;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page shown is filled with the
 * primary colour and moves along as the pager is swiped.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int currentPage = 0;
    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp in pixels: at density 2 it is 8px.
        radius = 4 * getResources().getDisplayMetrics().density;
        paintPage.setStyle(Paint.Style.FILL);
        paintPage.setColor(ContextCompat.getColor(context, R.color.placeholder));
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setViewPager(ViewPager view) {
        // Unhooks the old pager so its page changes no longer move this view's dot.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The new pager may have a different page count, which changes the measured width, so a
        // layout pass is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The width is count dots of 2r plus count-1 gaps of 2r, plus one pixel for truncation.
        // With 3 dots at r=8 that is 48+32+1 = 81 plus padding. Math.max stops a zero count from
        // subtracting a gap.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 * radius wide with a gap of 2 * radius, centred in the view.
        float step = 4 * radius;
        float rowWidth = (count - 1) * step;
        // startX is the centre of the first dot. With a content width of 81, count 3 and step 32,
        // rowWidth is 64 and startX is 40.5-32 = 8.5, so the first dot sits about one radius in
        // from the left.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - rowWidth / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0..count-1, every dot is drawn unfilled.
            canvas.drawCircle(startX + i * step, centerY, radius, i == currentPage ? paintFill : paintPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
