/*
 * Static state and scroll helpers for the behaviors that move the calendar and the list below it.
 * offset and collapsed are plain statics, so every calendar in the process shares them. They are
 * unsynchronised, and scrollTo writes offset from an animation callback on the main thread.
 */
package helper;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * State shared by the calendar behaviors: the list offset below the calendar and whether the
 * calendar is collapsed, plus the scroll helpers they use.
 */
public class CalendarBehaviorHelper {

    private static int offset = 0;
    private static boolean collapsed = false;

    public static void setOffset(int value) {
        offset = value;
    }

    public static int getOffset() {
        return offset;
    }

    public static void setCollapsed(boolean value) {
        collapsed = value;
    }

    public static boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Moves the child by dy, keeping its top within [minTop, maxTop], and returns the amount of
     * dy that was used.
     */
    public static int consumeScroll(View child, int dy, int minTop, int maxTop) {
        int top = child.getTop();
        // Clamps the new top, then moves by the difference. With top 120, dy 50 and minTop 100,
        // the child moves up 20 and 20 is returned, leaving 30 of the scroll for another view.
        int delta = Math.max(minTop, Math.min(maxTop, top - dy)) - top;
        child.offsetTopAndBottom(delta);
        return -delta;
    }

    public static int getSnapThreshold(Context context) {
        // The touch slop in pixels, scaled for this screen.
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void scrollRecyclerTo(CoordinatorLayout parent, RecyclerView child, int top, int duration) {
        scrollTo(parent, child, top, duration);
    }

    public static void scrollNestedTo(CoordinatorLayout parent, NestedScrollView child, int top, int duration) {
        scrollTo(parent, child, top, duration);
    }

    /**
     * Animates the child's top to the given value, storing the offset and moving the views that
     * depend on the child on every step.
     */
    private static void scrollTo(final CoordinatorLayout parent, final View child, int top, int duration) {
        final Scroller scroller = new Scroller(parent.getContext());
        // Starts at the current top and travels the difference, so a target above the current top
        // moves the child upwards.
        scroller.startScroll(0, child.getTop(), 0, top - child.getTop(), duration);
        ViewCompat.postOnAnimation(child, new Runnable() {
            @Override
            public void run() {
                // Each frame applies the Scroller's current y and posts itself again; once the
                // Scroller reports that it has finished, the loop stops with the child at the
                // target.
                if (scroller.computeScrollOffset()) {
                    child.offsetTopAndBottom(scroller.getCurrY() - child.getTop());
                    setOffset(child.getTop());
                    parent.dispatchDependentViewsChanged(child);
                    ViewCompat.postOnAnimation(child, this);
                }
            }
        });
    }
}
