/*
 * A ViewPager that gives its CoordinatorLayout a MonthPagerCalendarBehavior and exposes the
 * geometry that behavior uses. That geometry covers the expanded and collapsed list tops, taken
 * from the measured height, and how far the pager moves up for the selected row. It also records
 * the pager's scroll state and can be told to ignore swipes.
 */
package pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.valrimex.library.misc.behavior.MonthPagerCalendarBehavior;

/**
 * The month calendar pager that the calendar behaviors move. It must be the first child of its
 * CoordinatorLayout. Expanded it shows six week rows; collapsed only the selected row stays in
 * view.
 */
public class MonthPager extends ViewPager implements CoordinatorLayout.AttachedBehavior {

    private static final int ROW_COUNT = 6;

    /**
     * Updated by the listener added in the constructor, so callers can tell whether a drag or
     * settle is in progress.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean scrollEnabled = true;
    private int selectedRow = 0;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new MonthPagerCalendarBehavior();
    }

    /** The list top when the whole month is shown. */
    public int getExpandedTop() {
        return getMeasuredHeight();
    }

    /** The list top when only one week row is shown. */
    public int getCollapsedTop() {
        // The height of one of the six rows: a pager measured at 600 px gives 100, and before the
        // first measure all of these values are 0.
        return getMeasuredHeight() / ROW_COUNT;
    }

    /** How far the pager moves up so that the selected row stays in view. */
    public int getCollapseDistance() {
        // With rows 100 px high and row 3 selected, the pager moves up 300, which puts that row at
        // the top.
        return getCollapsedTop() * selectedRow;
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is disabled, the pager neither intercepts nor handles touches, so swipes
        // leave the page unchanged.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onTouchEvent(event);
    }
}
