/*
 * Draws one dot per page of the attached ViewPager and gives the current page's dot the accent
 * colour. setViewPager adds a page-change listener whose only job is to redraw. onDraw reads the
 * page count and current item each time it draws.
 */
package com.valrimex.library.widgets.others;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import utils.ThemeUtils;

/**
 * Row of dots, one for each page of a ViewPager; the current page's dot is filled with the accent
 * colour.
 */
public class DroidPagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public DroidPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the pager; none is removed here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before a pager with an adapter is set, nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        float step = radius * 4;
        // First centre, so the row is centred: width 400, density 2, 3 pages gives radius 8, step
        // 32, x 168, dots at 168, 200 and 232.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? ThemeUtils.getAccentColor(getContext()) : ThemeUtils.getTertiaryTextColor(getContext()));
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
