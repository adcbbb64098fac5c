/*
 * Pages like the library ViewPager, but leaves drags over scale views to those views and stops
 * paging while disabled.
 */
package com.obdeto.weighttracker.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Scale views handle their own horizontal drags
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting them as scrollable for any dx makes the base pager decline to intercept; the
        // base class checks children through this method, so nested scale views are caught too.
        if (v instanceof ScaleView || v instanceof VerticalScaleView)
            return true;
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the pager never takes events from its children.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, events are consumed without paging.
        return !isEnabled() || super.onTouchEvent(ev);
    }
}
