/*
 * Tests for the drag-to-pick ScaleView and VerticalScaleView, for how far their drawn labels
 * reach, and for ViewPager handing scale drags over to the scale. The listener writes the latest
 * value into the one-element array shown, and each assertion reads it back. drag() sends down,
 * move and up events whose x and y are equal, so one helper drives both orientations.
 */
package com.obdeto.weighttracker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the listener lambdas store a value into a final field.
     */
    private final float[] shown = new float[1];

    private static MotionEvent event(int action, float at) {
        // x and y are both set to at, so the horizontal scale reads x and the vertical one reads y
        // from the same event.
        return MotionEvent.obtain(0, 0, action, at, at, 0);
    }

    /** A finger put down, moved and lifted along the scale. */
    private static void drag(View scale, float from, float to) {
        scale.onTouchEvent(event(MotionEvent.ACTION_DOWN, from));
        scale.onTouchEvent(event(MotionEvent.ACTION_MOVE, to));
        scale.onTouchEvent(event(MotionEvent.ACTION_UP, to));
    }

    @Test
    public void draggingTheScalePicksTheWeight() {
        ScaleView scale = new ScaleView(context, null);
        scale.setListener(value -> shown[0] = value);
        scale.setInitialValue(60);
        assertEquals(60, shown[0], 0);
        // 1000 px wide: 50 ticks of 20 px, ten ticks a unit, the marker at 500
        scale.layout(0, 0, 1000, 100);
        // Moving 200 px left is 10 ticks, or one unit, so 60 becomes 61: dragging left raises the
        // value.
        drag(scale, 500, 300);
        assertEquals(61, shown[0], 0.01);
        // Moving 400 px right is 20 ticks, or two units down, so 61 becomes 59.
        drag(scale, 300, 700);
        assertEquals(59, shown[0], 0.01);
        // the first tick stops at the left edge: 25 ticks left of the marker
        drag(scale, 0, 20000);
        assertEquals(2.5, shown[0], 0.01);
    }

    @Test
    public void draggingTheVerticalScalePicksTheHeight() {
        VerticalScaleView scale = new VerticalScaleView(context, null);
        scale.setListener(value -> shown[0] = value);
        scale.setInitialValue(170);
        // 670 px high: 67 ticks of 10 px, the marker a third down at 223
        scale.layout(0, 0, 100, 670);
        // Moving 100 px up is 10 ticks, so 170 becomes 171: dragging up raises the value.
        drag(scale, 300, 200);
        assertEquals(171, shown[0], 0.01);
        // Moving 200 px down is 20 ticks, so 171 becomes 169.
        drag(scale, 200, 400);
        assertEquals(169, shown[0], 0.01);
    }

    /** The labels a scale draws, one a tenth tick. */
    private static List<String> labels(View scale) {
        List<String> labels = new ArrayList<>();
        // The anonymous Canvas records every string passed to drawText instead of drawing it.
        scale.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        return labels;
    }

    @Test
    public void bothScalesRunUpToTheMaximumTheLayoutGives() {
        // The attributes allow values up to 5000, so the highest label shows how far the laid-out
        // width reaches, not the attribute maximum.
        AttributeSet range = Robolectric.buildAttributeSet().addAttribute(R.attr.scale_minValue, "0")
                .addAttribute(R.attr.scale_maxValue, "5000").build();
        ScaleView scale = new ScaleView(context, range);
        scale.layout(0, 0, 1000, 100);
        scale.setValue(60, false);
        // 25 ticks of 20 px right of the marker: up to 62.5
        assertTrue(labels(scale).contains("62 "));
        VerticalScaleView vertical = new VerticalScaleView(context, range);
        vertical.layout(0, 0, 100, 670);
        vertical.setValue(170, false);
        // 447 px of 10 px ticks below the marker: up to 174.7
        assertTrue(labels(vertical).contains("174 "));
    }

    @Test
    public void thePagerLeavesScaleDragsToTheScale() {
        ViewPager pager = new ViewPager(context, null);
        // canScroll returns true for either scale whatever the sign of dx, so the pager leaves the
        // drag to the scale. A plain View gets false.
        assertTrue(pager.canScroll(new ScaleView(context, null), false, 10, 0, 0));
        assertTrue(pager.canScroll(new VerticalScaleView(context, null), false, -10, 0, 0));
        assertFalse(pager.canScroll(new View(context), false, 10, 0, 0));
        pager.setEnabled(false);
        // A disabled pager never intercepts, yet it still reports its own touch events as handled.
        assertFalse(pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5)));
        assertTrue(pager.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5)));
    }
}
