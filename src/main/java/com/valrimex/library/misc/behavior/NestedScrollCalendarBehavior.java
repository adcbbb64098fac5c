/*
 * Moves a NestedScrollView that sits under a MonthPager, which must be child 0 of the
 * CoordinatorLayout, between the calendar's expanded and collapsed tops while the user drags, then
 * snaps it to one of them on release. The offset and the collapsed flag live in the static
 * CalendarBehaviorHelper, so they outlast layouts. onLayoutChild reapplies the stored offset, and
 * onStartNestedScroll decides whether to take a gesture and then stops pager scrolling.
 * onNestedPreScroll consumes scroll while the view lies between the two tops, and
 * onStopNestedScroll turns pager scrolling back on and animates to the chosen state.
 */
package com.valrimex.library.misc.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import helper.CalendarBehaviorHelper;

import pager.MonthPager;

/**
 * This behavior manages the scroll of a NestedScrollView below the calendar.
 *
 * Get the events and difference of y axis and translates the offset of
 * the scroll view to match the offset value
 */
public class NestedScrollCalendarBehavior extends CoordinatorLayout.Behavior<NestedScrollView> {

    /**
     * Both tops are -1 until they are read from the calendar during layout.
     */
    private int expandedTop = -1;
    private int collapsedTop = -1;

    private boolean initialized = false;

    /**
     * Set only by the XML constructor; it stays null with the no-argument constructor and is
     * passed to getSnapThreshold.
     */
    private Context context;

    public NestedScrollCalendarBehavior() { }

    public NestedScrollCalendarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Retrieve the calendar view and return it to the caller
     */
    private MonthPager getCalendarView(CoordinatorLayout parent) {
        // Casts child 0, so any other view in that position throws ClassCastException.
        return (MonthPager) parent.getChildAt(0);
    }

    /**
     * Store the given offset and mark the calendar as expanded or collapsed
     * when the offset equals the expanded or the collapsed top.
     */
    private void applyOffset(int offset) {

        // Example: with expandedTop 300 and collapsedTop 100, an offset of 300 clears the
        // collapsed flag, 100 sets it, and 200 leaves it as it was.
        CalendarBehaviorHelper.setOffset(offset);

        if(CalendarBehaviorHelper.getOffset() == expandedTop) {
            CalendarBehaviorHelper.setCollapsed(false);
            return;
        } else if(CalendarBehaviorHelper.getOffset() != collapsedTop) return;
        CalendarBehaviorHelper.setCollapsed(true);

    }

    /**
     * Initialize and synchronize the calendar offset with
     * scrolling behavior.
     */
    private void syncOffset(CoordinatorLayout parent, NestedScrollView child, MonthPager calendarView) {

        // The second block below runs once whatever the calendar's bottom is, so expandedTop is
        // set on the first layout even before the calendar has a height.
        if (calendarView.getBottom() > 0 && expandedTop == -1) {
            expandedTop = calendarView.getExpandedTop();
            applyOffset(expandedTop);
        }

        if(!initialized) {
            expandedTop = calendarView.getExpandedTop();
            applyOffset(expandedTop);
            initialized = true;
        }

        int offsetValue = CalendarBehaviorHelper.getOffset();
        // offsetTopAndBottom moves the view by the stored amount from its freshly laid-out top.
        child.offsetTopAndBottom(offsetValue);

        // Refreshed after applyOffset, so the applyOffset calls on the first layout compare
        // against -1.
        collapsedTop = getCalendarView(parent).getCollapsedTop();

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, NestedScrollView child, int layoutDirection) {

        parent.onLayoutChild(child, layoutDirection);
        MonthPager calendarView = getCalendarView(parent);

        syncOffset(parent, child, calendarView);

        return true;

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View target, int dx, int dy, int[] consumed) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Outside the range between the two tops nothing is consumed, and the view scrolls its own
        // content.
        if (child.getTop() > expandedTop
                || child.getTop() < getCalendarView(coordinatorLayout).getCollapsedTop()) {
            return;
        }

        // The helper moves the child and returns how much of dy it used; writing that into
        // consumed[1] stops the view from also scrolling its content by that amount.
        consumed[1] = CalendarBehaviorHelper.consumeScroll(
                child,
                dy,
                getCalendarView(coordinatorLayout).getCollapsedTop(),
                getCalendarView(coordinatorLayout).getExpandedTop()
        );

        // Stores the new top; the collapsed flag changes only when the top lands exactly on a
        // bound.
        applyOffset(child.getTop());

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View directTargetChild, View target, int nestedScrollAxes) {

        // Refused once the content has scrolled down, so dragging only moves the view while its
        // content is at the top.
        if(child.getScrollY() > 0) {
            return false;
        }

        MonthPager recyclerViewMonthCalendar = (MonthPager) coordinatorLayout.getChildAt(0);

        // Refused while the pager reports a scroll state other than 0.
        if(recyclerViewMonthCalendar.getScrollState() != 0) {
            return false;
        }

        // The first inner child's top is at least 0 when the content is at its start; a view with
        // no children counts as 0.
        int scrollPosition = child.getChildCount() == 0 ? 0 : child.getChildAt(0).getTop();
        boolean onFirstItem = scrollPosition >= 0;
        final boolean started = ((nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0);
        // Taken only for a vertical gesture aimed at this view itself, when the content is at its
        // start or the calendar is not collapsed.
        boolean accepted = started && (onFirstItem || !CalendarBehaviorHelper.isCollapsed()) && (child == directTargetChild);
        // Pager scrolling stays disabled until onStopNestedScroll turns it back on. A refused
        // gesture gets no onStopNestedScroll, so it leaves the pager as it is.
        if (accepted) {
            recyclerViewMonthCalendar.setScrollEnabled(false);
        }
        return accepted;

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, NestedScrollView child, View target) {

        super.onStopNestedScroll(coordinatorLayout, child, target);
        ((MonthPager) coordinatorLayout.getChildAt(0))
                .setScrollEnabled(true);

        if (!CalendarBehaviorHelper.isCollapsed()) {

            // Example: with expandedTop 300, a threshold of 50 and an offset of 200, the drag of
            // 100 collapses over 200 ms; an offset of 280 snaps back to expanded over 80 ms.
            if (expandedTop - CalendarBehaviorHelper.getOffset()
                    > CalendarBehaviorHelper.getSnapThreshold(context)) {

                int top = getCalendarView(coordinatorLayout).getCollapsedTop();
                CalendarBehaviorHelper.scrollNestedTo(coordinatorLayout, child, top, 200);

            } else {

                int top = getCalendarView(coordinatorLayout).getExpandedTop();
                CalendarBehaviorHelper.scrollNestedTo(coordinatorLayout, child, top, 80);

            }

        } else {

            // Mirror of the expanded case: a drag away from collapsedTop that exceeds the
            // threshold expands, and a shorter one returns to collapsed.
            if (CalendarBehaviorHelper.getOffset() - collapsedTop
                    > CalendarBehaviorHelper.getSnapThreshold(context)) {

                int top = getCalendarView(coordinatorLayout).getExpandedTop();
                CalendarBehaviorHelper.scrollNestedTo(coordinatorLayout, child, top, 200);

            } else {

                int top = getCalendarView(coordinatorLayout).getCollapsedTop();
                CalendarBehaviorHelper.scrollNestedTo(coordinatorLayout, child, top, 80);

            }

        }

    }

}
