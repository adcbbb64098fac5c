/*
 * Stand-in for MPAndroidChart's LineChart (kept under its real name, as the app's code and layouts
 * name it): draws each line data set as a line through its entries, with circles, values and the
 * highlight lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LineChart extends t4.a_2 {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, d5.e_2 t) {
        RectF content = viewPort.content;
        for (int s = 0; s < data.dataSets.size(); s++) {
            v4.l_2 set = (v4.l_2) data.dataSets.get(s);
            if (set.entries.isEmpty()) continue;
            Path path = new Path();
            for (v4.j_2 e : set.entries) {
                if (path.isEmpty()) path.moveTo(t.px(e.f()), t.py(e.getY()));
                else path.lineTo(t.px(e.f()), t.py(e.getY()));
            }
            if (set.drawFilled) {
                Path fill = new Path(path);
                // The fill always closes along the content bottom here, while MPAndroidChart's
                // default fill formatter closes at zero when the data crosses it.
                fill.lineTo(t.px(set.entries.get(set.entries.size() - 1).f()), content.bottom);
                fill.lineTo(t.px(set.entries.get(0).f()), content.bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.fillColor);
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.color);
            paint.setStrokeWidth(set.lineWidth * density);
            canvas.drawPath(path, paint);
            float radius = set.circleRadius * density;
            for (v4.j_2 e : set.entries) {
                float x = t.px(e.f()), y = t.py(e.getY());
                paint.setStyle(Paint.Style.FILL);
                if (set.drawCircles) {
                    paint.setColor(set.circleColor);
                    canvas.drawCircle(x, y, radius, paint);
                    if (set.drawCircleHole) {
                        paint.setColor(set.circleHoleColor);
                        canvas.drawCircle(x, y, radius / 2, paint);
                    }
                }
                drawValue(canvas, set, s, e, x, y - (set.drawCircles ? radius : 0) - 4 * density);
            }
            if (highlight != null && highlight.dataSetIndex == s) {
                float x = t.px(highlight.entry.f()), y = t.py(highlight.entry.getY());
                paint.setColor(set.highlightColor);
                // Highlight lines are 1 dp wide here; MPAndroidChart's default highlight line
                // width is 0.5 dp.
                paint.setStrokeWidth(density);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                if (set.drawHorizontalHighlight) canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
    }
}
