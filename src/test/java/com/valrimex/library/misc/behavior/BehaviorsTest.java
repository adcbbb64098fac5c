/*
 * Tests for the CoordinatorLayout behaviors. The calendar behaviors slide a scrolling list over a
 * MonthPager and fold or unfold the month, the action button and bottom menu hide while content
 * scrolls down, and a header follows an AppBarLayout's collapse. calendarFollowsTheList is shared
 * by the RecyclerView and NestedScrollView variants. It calls the nested-scroll callbacks directly
 * and idles the main looper so settle animations finish. It checks both the adapter's collapsed
 * flag and the static CalendarBehaviorHelper state. It ends with the calendar expanded, so the
 * second call starts from the same state as the first.
 */
package com.valrimex.library.misc.behavior;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrimex.library.widgets.basic.DroidTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import adapter.MonthPagerAdapter;
import helper.CalendarBehaviorHelper;
import menu.BottomActionMenu;
import pager.MonthPager;
import res.R;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BehaviorsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View target = new View(activity);

    /**
     * A minimal adapter with one page. instantiateItem returns the position and isViewFromObject
     * matches nothing, so no page views are involved; only the inherited collapsed flag is
     * observed through isCollapsed.
     */
    static class Months extends MonthPagerAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return false;
        }

        boolean isCollapsed() {
            return collapsed;
        }
    }

    private static void layout(ViewGroup parent) {
        // Exact measure specs followed by layout make the CoordinatorLayout run its behaviors'
        // layout and dependency passes at a known 1000 by 1800 size.
        parent.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(1800, EXACTLY));
        parent.layout(0, 0, 1000, 1800);
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second, so delayed and animated work
        // posted by the behaviors runs before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The raw Behavior type lets one helper accept both calendar behavior classes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void calendarFollowsTheList(View list, CoordinatorLayout.Behavior behavior) {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        MonthPager pager = new MonthPager(activity);
        Months months = new Months();
        pager.setAdapter(months);
        // six week rows of 100 px
        parent.addView(pager, new CoordinatorLayout.LayoutParams(MATCH_PARENT, 600));
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(list, params);
        activity.setContentView(parent);
        layout(parent);
        // Reporting the list as changed lets its behavior place it directly under the 600 px
        // pager.
        parent.dispatchDependentViewsChanged(list);
        assertEquals(600, list.getTop());
        // a refused sideways gesture gets no stop, so it leaves the months free to swipe
        assertFalse(behavior.onStartNestedScroll(parent, list, list, list, View.SCROLL_AXIS_HORIZONTAL));
        assertTrue(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // dragged up past the touch slop: the list snaps up to the selected week row
        int[] consumed = new int[2];
        // An upward pre-scroll of 100 px is fully consumed and moves the list from 600 to 500.
        behavior.onNestedPreScroll(parent, list, list, 0, 100, consumed);
        assertEquals(100, consumed[1]);
        assertEquals(500, list.getTop());
        // the month folds to its week row as soon as the list moves up
        parent.dispatchDependentViewsChanged(list);
        assertTrue(months.isCollapsed());
        behavior.onStopNestedScroll(parent, list, list);
        idle();
        // Once the scroll stops, the list settles at 100, leaving exactly one 100 px week row
        // visible above it.
        assertEquals(100, list.getTop());
        assertTrue(CalendarBehaviorHelper.isCollapsed());
        assertTrue(months.isCollapsed());

        // a small pull springs back
        behavior.onNestedPreScroll(parent, list, list, 0, -5, consumed);
        behavior.onStopNestedScroll(parent, list, list);
        idle();
        assertEquals(100, list.getTop());

        // A 200 px downward pull from 100 brings the list to 300, which is enough for the month to
        // unfold and for the list to settle back at 600.
        behavior.onNestedPreScroll(parent, list, list, 0, -200, consumed);
        parent.dispatchDependentViewsChanged(list);
        assertFalse(months.isCollapsed());
        behavior.onStopNestedScroll(parent, list, list);
        idle();
        assertEquals(600, list.getTop());
        assertFalse(CalendarBehaviorHelper.isCollapsed());
        assertFalse(months.isCollapsed());
    }

    @Test
    public void calendarCollapsesAndExpandsWithItsList() {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        calendarFollowsTheList(recycler, new RecyclerViewCalendarBehavior(activity, null));
        calendarFollowsTheList(new NestedScrollView(activity), new NestedScrollCalendarBehavior(activity, null));
    }

    @Test
    public void actionButtonAndMenuHideWhileScrollingDown() {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        FloatingActionButton button = new FloatingActionButton(activity);
        ActionButtonBehavior buttonBehavior = new ActionButtonBehavior();
        // The button accepts a vertical nested scroll. The hide and show calls below are then
        // driven directly.
        assertTrue(buttonBehavior.onStartNestedScroll(parent, button, target, target, ViewCompat.SCROLL_AXIS_VERTICAL, 0));
        // A positive dyConsumed means the content scrolled down, which hides the button; the
        // negative value shows it again.
        buttonBehavior.onNestedScroll(parent, button, target, 0, 10, 0, 0, 0);
        assertEquals(View.INVISIBLE, button.getVisibility());
        buttonBehavior.onNestedScroll(parent, button, target, 0, -10, 0, 0, 0);
        assertEquals(View.VISIBLE, button.getVisibility());

        BottomActionMenu menu = new BottomActionMenu(activity, null);
        ActionMenuBehavior menuBehavior = new ActionMenuBehavior();
        // The menu refuses horizontal scrolls. onNestedScroll is still called directly to test
        // hiding on its own.
        assertFalse(menuBehavior.onStartNestedScroll(parent, menu, target, target, ViewCompat.SCROLL_AXIS_HORIZONTAL, 0));
        menuBehavior.onNestedScroll(parent, menu, target, 0, 10, 0, 0, 0);
        // Hiding the menu completes through posted work, so the looper is idled before the check;
        // showing is checked straight away.
        idle();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        menuBehavior.onNestedScroll(parent, menu, target, 0, -10, 0, 0, 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void headerShrinksAndHidesAsTheAppBarCollapses() {
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        // The single scrolling child gives the app bar a 400 px collapse range.
        AppBarLayout.LayoutParams scrolling = new AppBarLayout.LayoutParams(MATCH_PARENT, 400);
        scrolling.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(activity), scrolling);
        parent.addView(bar, new CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        DroidTextView header = new DroidTextView(activity);
        parent.addView(header, new CoordinatorLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        layout(parent);
        ScrollAwareHeaderBehavior behavior = new ScrollAwareHeaderBehavior(activity, null);
        Resources res = activity.getResources();
        int start = res.getDimensionPixelOffset(R.dimen.utils_header_view_start_margin);
        int end = res.getDimensionPixelOffset(R.dimen.utils_header_view_end_horizontal_margin);

        // the first half of the 400 px range keeps the start margin
        bar.setY(-100);
        behavior.onDependentViewChanged(parent, header, bar);
        assertEquals(start, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).leftMargin);
        // half way through the second half: half the end margin added
        bar.setY(-300);
        behavior.onDependentViewChanged(parent, header, bar);
        assertEquals(start + end / 2, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).leftMargin);
        // At full collapse the header is gone; backing off by 10 px brings it back.
        bar.setY(-400);
        behavior.onDependentViewChanged(parent, header, bar);
        assertEquals(View.GONE, header.getVisibility());
        bar.setY(-390);
        behavior.onDependentViewChanged(parent, header, bar);
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}
