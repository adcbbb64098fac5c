/*
 * Stand-in for MPAndroidChart's BarChart (kept under its real name, as the app's code and layouts
 * name it): draws a bar per entry from the bottom of the data area, with its value above it or
 * inside its top.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class BarChart extends t4.a_2 {
    boolean drawBarShadow;
    boolean drawValueAboveBar = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void H0(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void I0(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** getBarData. */
    public v4.a_2 k() {
        return (v4.a_2) data;
    }

    /** Bars are 0.85 wide around their x, so the x range gets half a unit each side. */
    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas, d5.e_2 t) {
        // Bars start at the bottom of the content area here, while MPAndroidChart starts each bar
        // at zero, so negative values differ.
        float bottom = viewPort.content.bottom;
        for (int s = 0; s < data.dataSets.size(); s++) {
            v4.f_2 set = data.dataSets.get(s);
            for (v4.j_2 e : set.entries) {
                float left = t.px(e.f() - 0.425f), right = t.px(e.f() + 0.425f), top = t.py(e.getY());
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.argb(30, 0, 0, 0));
                    canvas.drawRect(left, viewPort.content.top, right, bottom, paint);
                }
                paint.setColor(set.color);
                canvas.drawRect(left, top, right, bottom, paint);
                drawValue(canvas, set, s, e, (left + right) / 2,
                        drawValueAboveBar ? top - 4 * density : top + (set.valueTextSize + 4) * density);
            }
        }
    }
}
