/*
 * Moves a RecyclerView that sits under a MonthPager, which must be child 0 of the
 * CoordinatorLayout, between the calendar's expanded and collapsed tops while the user drags, then
 * snaps it to one of them on release. The vertical offset and the collapsed flag are kept in the
 * static CalendarBehaviorHelper, so they survive relayouts. Each layout reapplies the stored
 * offset through syncOffset. A gesture is accepted only with the list at its first item and the
 * pager idle, and accepting it stops pager scrolling. onNestedPreScroll consumes drag distance
 * between the two tops, and onStopNestedScroll turns pager scrolling back on and animates to the
 * state the threshold picks.
 */
package com.valrimex.library.misc.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.CalendarBehaviorHelper;

import pager.MonthPager;

/**
 * This behavior manages the scroll of a recyclerview below the calendar.
 *
 * Get the events and difference of y axis and translates the offset of
 * recyclerview to match the offset value
 */
public class RecyclerViewCalendarBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    /**
     * Both tops are -1 until layout reads them from the calendar.
     */
    private int expandedTop = -1;
    private int collapsedTop = -1;
    /**
     * Only the XML constructor sets this; with the no-argument constructor it stays null and is
     * still passed to getSnapThreshold.
     */
    private Context context;
    private boolean initialized = false;

    public RecyclerViewCalendarBehavior() {
    }

    public RecyclerViewCalendarBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Retrieve the calendar view and return it to the caller.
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

        // Example: with expandedTop 400 and collapsedTop 150, an offset of 400 marks the calendar
        // expanded, 150 marks it collapsed, and 275 keeps the previous flag.
        CalendarBehaviorHelper.setOffset(offset);

        if (CalendarBehaviorHelper.getOffset() == expandedTop) {
            CalendarBehaviorHelper.setCollapsed(false);
            return;
        } else if (CalendarBehaviorHelper.getOffset() != collapsedTop) return;

        CalendarBehaviorHelper.setCollapsed(true);

    }

    /**
     * Initialize and synchronize the calendar offset with
     * scrolling behavior.
     */
    private void syncOffset(CoordinatorLayout parent, RecyclerView child, MonthPager calendarView) {

        // The one-time block below also sets expandedTop, so the first layout stores it even while
        // the calendar's bottom is 0.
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
        // Moves the list from its just-laid-out top by the stored offset, which keeps a collapsed
        // or dragged position across relayouts.
        child.offsetTopAndBottom(offsetValue);

        // Read only after the applyOffset calls, so on the first layout those calls compare
        // against -1.
        collapsedTop = getCalendarView(parent).getCollapsedTop();

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {

        parent.onLayoutChild(child, layoutDirection);
        MonthPager calendarView = getCalendarView(parent);

        syncOffset(parent, child, calendarView);

        return true;

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Once the list's top is outside the range between the two tops, the drag is left entirely
        // to the RecyclerView's own scrolling.
        if (child.getTop() > expandedTop
                || child.getTop() < getCalendarView(coordinatorLayout).getCollapsedTop()) {
            return;
        }

        // Reporting the used distance in consumed[1] keeps the RecyclerView from also scrolling
        // its items by that amount.
        consumed[1] = CalendarBehaviorHelper.consumeScroll(
                child,
                dy,
                getCalendarView(coordinatorLayout).getCollapsedTop(),
                getCalendarView(coordinatorLayout).getExpandedTop()
        );

        // Stores the new top; the collapsed flag flips only when the top hits a bound exactly.
        applyOffset(child.getTop());

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {

        // Refused when the first visible item is not the first one. The cast requires a
        // LinearLayoutManager.
        if (((LinearLayoutManager) child.getLayoutManager()).findFirstVisibleItemPosition() > 0)
            return false;

        MonthPager recyclerViewMonthCalendar = (MonthPager) coordinatorLayout.getChildAt(0);

        // Refused while the pager reports a scroll state other than 0.
        if (recyclerViewMonthCalendar.getScrollState() != 0)
            return false;

        // Top of the first attached child, or 0 for an empty list, which then counts as being at
        // the start.
        int topLimit = 0;
        if (child.getChildCount() != 0) {
            topLimit = child.getChildAt(0).getTop();
        }


        boolean onFirstItem = topLimit >= 0;
        final boolean started =
                (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;

        // Taken only for a vertical gesture aimed at the list itself, when the first row is fully
        // in view or the calendar is not collapsed.
        boolean accepted = started && (onFirstItem || !CalendarBehaviorHelper.isCollapsed()) && (child == directTargetChild);
        // Pager scrolling is re-enabled in onStopNestedScroll, which a refused gesture never gets.
        if (accepted) {
            recyclerViewMonthCalendar.setScrollEnabled(false);
        }
        return accepted;

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {

        // Pager scrolling is turned back on before the snap animation starts.
        super.onStopNestedScroll(coordinatorLayout, child, target);
        ((MonthPager) coordinatorLayout.getChildAt(0))
                .setScrollEnabled(true);

        if (!CalendarBehaviorHelper.isCollapsed()) {

            // Example: with expandedTop 400, a threshold of 60 and an offset of 300, the drag of
            // 100 collapses over 200 ms; an offset of 370 returns to expanded over 80 ms.
            if (expandedTop - CalendarBehaviorHelper.getOffset() > CalendarBehaviorHelper.getSnapThreshold(context)) {

                int top = getCalendarView(coordinatorLayout).getCollapsedTop();
                CalendarBehaviorHelper.scrollRecyclerTo(coordinatorLayout, child, top, 200);

            } else {

                int top = getCalendarView(coordinatorLayout).getExpandedTop();
                CalendarBehaviorHelper.scrollRecyclerTo(coordinatorLayout, child, top, 80);

            }

        } else {

            // From the collapsed state, a pull down from collapsedTop larger than the threshold
            // expands, and anything smaller settles back to collapsed.
            if (CalendarBehaviorHelper.getOffset() - collapsedTop > CalendarBehaviorHelper.getSnapThreshold(context)) {

                int top = getCalendarView(coordinatorLayout).getExpandedTop();
                CalendarBehaviorHelper.scrollRecyclerTo(coordinatorLayout, child, top, 200);

            } else {

                int top = getCalendarView(coordinatorLayout).getCollapsedTop();
                CalendarBehaviorHelper.scrollRecyclerTo(coordinatorLayout, child, top, 80);

            }

        }

    }

}
