/*
 * Tests for the determinate progress views. DroidLinearProgressView sizes its inner fill to
 * progress divided by max of the width inside its padding, clamped to that width.
 * DroidArcProgressStackView's sweep angles are captured by a Canvas that records drawArc calls
 * instead of painting.
 */
package com.valrimex.library.widgets.progress.determinate;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProgressViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void linearProgressFillsItsShareOfTheBar() {
        DroidLinearProgressView bar = new DroidLinearProgressView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.droid_padding, "10px").build());
        // 300 px less 10 px padding each side leaves 280 px to fill
        bar.layout(0, 0, 300, 20);
        View fill = bar.findViewById(R.id.layout_progress);
        bar.setMaxProgress(100);
        bar.setProgress(25);
        // 25 of 100 is a quarter of the 280 px inner width, which is 70.
        assertEquals(70, fill.getLayoutParams().width);
        bar.setProgress(150);
        // Progress above the maximum clamps to the full 280.
        assertEquals(280, fill.getLayoutParams().width);
        bar.setProgress(-5);
        // Negative progress clamps to 0.
        assertEquals(0, fill.getLayoutParams().width);
        bar.setProgress(50);
        // Changing the maximum recomputes the fill: 50 of 200 of 280 is 70.
        bar.setMaxProgress(200);
        assertEquals(70, fill.getLayoutParams().width);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arcsSweepTheirShareOfTheCircle() {
        DroidArcProgressStackView arcs = new DroidArcProgressStackView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.droid_unitText, "kcal").build());
        activity.setContentView(arcs, new FrameLayout.LayoutParams(200, 200));
        // setMaxValue returns the view, so progress can be chained; each of the three values draws
        // one arc, in the order given.
        arcs.setMaxValue(80).setProgress(20, 100, 40);
        List<Float> sweeps = new ArrayList<>();
        arcs.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.add(sweepAngle);
            }
        });
        // 20 and 40 of 80 are a quarter and a half; past the maximum is a full circle
        assertEquals(Arrays.asList(90f, 360f, 180f), sweeps);

        // a layout that sets no unit text draws no label
        DroidArcProgressStackView plain = new DroidArcProgressStackView(activity, null);
        activity.setContentView(plain, new FrameLayout.LayoutParams(200, 200));
        // There is no assertion: the test passes as long as drawing without unit text does not
        // throw.
        plain.draw(new Canvas());
    }
}
