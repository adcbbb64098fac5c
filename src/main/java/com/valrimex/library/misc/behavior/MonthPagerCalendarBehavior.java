/*
 * Keeps a MonthPager's vertical position in step with the RecyclerView or NestedScrollView it
 * depends on. Each time that view moves, onDependentViewChanged shifts the pager by the change in
 * the view's top. The shift is clamped so the pager stays between its expanded top of 0 and minus
 * its collapse distance, and the adapter is asked to expand or collapse its rows. Near either end,
 * the code sets the adapter state and the shared collapsed flag in CalendarBehaviorHelper.
 * onLayoutChild reapplies the last recorded top after each layout.
 */
package com.valrimex.library.misc.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MonthPagerAdapter;

import helper.CalendarBehaviorHelper;

import pager.MonthPager;

/** Moves the month calendar along with the scrolling list below it. */
public class MonthPagerCalendarBehavior extends CoordinatorLayout.Behavior<MonthPager> {

    /**
     * Pager top after the last dependency change; onLayoutChild reapplies it.
     */
    private int lastTop = 0;
    private int accumulatedDelta = 0;
    /**
     * -1 means no top of the dependency has been seen yet, so the first change only records
     * positions.
     */
    private int lastViewTop = -1;
    /**
     * Dead zone, in pixels, for the expand and collapse calls and the snap checks.
     */
    private int snapThreshold = 1;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MonthPager child, View dependency) {
        return dependency instanceof RecyclerView || dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MonthPager child, View dependency) {

        MonthPagerAdapter dateView = (MonthPagerAdapter) child.getAdapter();

        if(lastViewTop != -1) {       // Skip the first change, when no previous top is known

            int delta = dependency.getTop() - lastViewTop;
            int top = child.getTop();
            int threshold = snapThreshold;

            // Example: the list moving down 5 px expands the adapter, moving up 5 px collapses it
            // to the selected row, and moves from -1 to 1 do neither.
            if(delta > threshold) {

                dateView.expand();

            } else if (delta < -threshold) {

                dateView.collapse(child.getSelectedRow());

            }

            // Clamps delta so the new top stays between 0 and minus the collapse distance.
            // Example: with top -30 and collapse distance 100, delta is limited to the range -70
            // to 30.
            int negTop = -(top);

            if (delta > negTop) {
                delta = negTop;
            }

            if (delta < (negTop - child.getCollapseDistance())) {
                delta = (negTop - child.getCollapseDistance());
            }

            child.offsetTopAndBottom(delta);

        }

        lastViewTop = dependency.getTop();
        lastTop = child.getTop();

        if(accumulatedDelta > child.getCollapsedTop())
            dateView.expand();

        if(accumulatedDelta < -child.getCollapsedTop()) {
            dateView.collapse(child.getSelectedRow());
        }

        // Collapses when the dependency's top is within 24 px of the collapsed top and the pager
        // top lies strictly between -1 and 1 around minus the collapse distance, which for
        // integers means exactly that value.
        if(lastViewTop > (child.getCollapsedTop() - 24) && lastViewTop < (child.getCollapsedTop() + 24) &&
                lastTop > (-snapThreshold - child.getCollapseDistance()) &&
                lastTop < (snapThreshold - child.getCollapseDistance())) {

            CalendarBehaviorHelper.setCollapsed(true);
            dateView.collapse(child.getSelectedRow());
            accumulatedDelta = 0;

        }

        // The expanded case works the same way, with the pager top required to be exactly 0.
        if(lastViewTop > (child.getExpandedTop() - 24) && lastViewTop < (child.getExpandedTop() + 24) &&
            lastTop < ( snapThreshold) &&
            lastTop > ( -snapThreshold)) {

            CalendarBehaviorHelper.setCollapsed(false);
            dateView.expand();
            accumulatedDelta = 0;

        }

        // Returns true, reporting to CoordinatorLayout that the pager's position changed.
        return true;

    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MonthPager child, int layoutDirection) {

        // Normal layout puts the pager back at its laid-out top, so the stored offset must be
        // applied after it.
        parent.onLayoutChild(child, layoutDirection);

        // Restore the last top offset
        child.offsetTopAndBottom(lastTop);

        return true;

    }

}
