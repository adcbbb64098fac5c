/*
 * Stand-in for MPAndroidChart's BarLineChartBase (obfuscated t4.a_2), written from the app's
 * callers: the two y axes, the visible x window and its position, drag and tap, and the drawing of
 * axes, limit lines, legend, description and marker around the data that LineChart or BarChart
 * draws. Sizes given to the chart are in dp.
 */
package t4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Locale;

public abstract class a_2 extends b_2 {
    final u4.j_2 leftAxis = new u4.j_2();
    final u4.j_2 rightAxis = new u4.j_2();
    protected final d5.g_2 viewPort = new d5.g_2();
    final d5.e_2 transformer = new d5.e_2(viewPort);
    float visibleRange;
    float lowX = Float.NEGATIVE_INFINITY;
    boolean dragEnabled = true;
    float extraBottom, extraLeft;
    float downX, lastX;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The left y axis: its range, limit lines and formatter are the chart's. */
    public u4.j_2 j0() {
        return leftAxis;
    }

    public u4.j_2 k0() {
        return rightAxis;
    }

    /** setVisibleXRange: at most maxRange x units show at once (0: all). The stand-in does not zoom. */
    public void F0(float minRange, float maxRange) {
        // minRange is ignored; the library also uses it to cap how far the view zooms in.
        visibleRange = maxRange;
    }

    /** Moves the visible x window to start at x, kept within the data. */
    public void w0(float x) {
        // The value is clamped to the data only at the next onDraw, so lowX can lie outside the
        // data until then.
        lowX = x;
        invalidate();
    }

    /** Extra bottom offset. */
    public void T(float offset) {
        extraBottom = offset;
    }

    /** Extra left offset. */
    public void U(float offset) {
        extraLeft = offset;
    }

    /** Dragging moves the x window. */
    public void z0(boolean enabled) {
        dragEnabled = enabled;
    }

    // Zoom, pinch, scale and grid-background flags: the stand-in neither zooms nor fills a grid background.
    public void A0(boolean enabled) {
    }

    public void B0(boolean enabled) {
    }

    public void C0(boolean enabled) {
    }

    public void D0(boolean enabled) {
    }

    public void E0(boolean enabled) {
    }

    /** Room left on each side of the entries' x range. */
    protected float xPadding() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas, d5.e_2 t);

    protected void drawValue(Canvas canvas, v4.f_2 set, int setIndex, v4.j_2 e, float x, float y) {
        if (!set.drawValues) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.valueTextColor);
        paint.setTextSize(set.valueTextSize * density);
        paint.setTypeface(set.valueTypeface);
        paint.setTextAlign(Paint.Align.CENTER);
        // With no formatter, one decimal is always shown, so 3 reads 3.0; the library's default
        // formatter picks the decimals from the data's range.
        canvas.drawText(data.valueFormatter != null ? data.valueFormatter.a(e.getY(), e, setIndex, viewPort)
                : String.format(Locale.getDefault(), "%.1f", e.getY()), x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = density, w = getWidth(), h = getHeight(), pad = 8 * d;
        if (data == null || data.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            // The no-data text is gray here; the library's default info paint is a yellow-orange.
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * d);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, w / 2, h / 2, paint);
            return;
        }
        float[] extent = data.extent();
        float lo = extent[0] - xPadding(), hi = extent[1] + xPadding();
        if (hi - lo <= 0) {
            lo -= 0.5f;
            hi += 0.5f;
        }
        float span = visibleRange > 0 ? Math.min(visibleRange, hi - lo) : hi - lo;
        lowX = Math.max(lo, Math.min(lowX, hi - span));
        // With no fixed minimum the axis starts at the lowest y with no room below it, where the
        // library leaves 10 percent of the range below as well as above.
        float minY = Float.isNaN(leftAxis.min) ? extent[2] : leftAxis.min;
        float maxY = Float.isNaN(leftAxis.max) ? extent[3] + (extent[3] - minY) / 10 : leftAxis.max;
        if (maxY <= minY) maxY = minY + 1;
        transformer.lowX = lowX;
        transformer.spanX = span;
        transformer.minY = minY;
        transformer.maxY = maxY;

        boolean legendBelow = legend.enabled && !legend.drawInside
                && legend.orientation == u4.e_2.e_3.HORIZONTAL && legend.verticalAlignment == u4.e_2.g_2.BOTTOM;
        float bottom = h - pad - extraBottom * d - (legendBelow ? (legend.textSize + 8) * d : 0)
                - (xAxis.enabled && xAxis.drawLabels ? (xAxis.textSize + 6) * d : 0);
        RectF c = viewPort.content;
        c.set(2 * pad + extraLeft * d + labelWidth(leftAxis, minY, maxY), pad + 12 * d,
                w - 2 * pad - labelWidth(rightAxis, minY, maxY), bottom);

        if (leftAxis.limitLinesBehindData) drawLimitLines(canvas);
        drawAxis(canvas, xAxis, lowX, span, 0);
        drawAxis(canvas, leftAxis, minY, maxY - minY, 1);
        // The right axis is drawn over the left axis's range and ignores its own min and max,
        // where the library gives each axis its own range.
        drawAxis(canvas, rightAxis, minY, maxY - minY, 2);
        canvas.save();
        canvas.clipRect(c.left - 2 * pad, 0, c.right + 2 * pad, h);
        drawData(canvas, transformer);
        canvas.restore();
        if (!leftAxis.limitLinesBehindData) drawLimitLines(canvas);
        drawLegend(canvas);
        if (!description.text.isEmpty()) {
            description.applyText(paint, d);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, w - pad, h - pad, paint);
        }
        if (marker != null && highlight != null) drawMarker(canvas);
    }

    private float labelWidth(u4.a_2 axis, float minY, float maxY) {
        if (!axis.enabled || !axis.drawLabels) return 0;
        axis.applyText(paint, density);
        return Math.max(paint.measureText(axis.label(minY)), paint.measureText(axis.label(maxY))) + 4 * density;
    }

    /** Grid lines, labels and axis line; side 0 is the x axis below the data, 1 the left and 2 the right y axis. */
    private void drawAxis(Canvas canvas, u4.a_2 axis, float from, float range, int side) {
        if (!axis.enabled) return;
        RectF c = viewPort.content;
        for (int i = 0; i < axis.labelCount; i++) {
            // Labels are spaced evenly over the exact range: from 0 with range 50 and labelCount 6
            // they read 0, 10, 20, 30, 40, 50, but from 3 with range 47 they fall at 3, 12.4, 21.8
            // and so on, where the library rounds to tidy intervals.
            float value = axis.labelCount > 1 ? from + range * i / (axis.labelCount - 1) : from;
            float pos = side == 0 ? transformer.px(value) : transformer.py(value);
            if (axis.drawGridLines) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(Color.LTGRAY);
                if (side == 0) canvas.drawLine(pos, c.top, pos, c.bottom, paint);
                else canvas.drawLine(c.left, pos, c.right, pos, paint);
            }
            if (!axis.drawLabels) continue;
            axis.applyText(paint, density);
            String text = axis.label(value);
            if (side == 0) {
                float half = paint.measureText(text) / 2;
                if (xAxis.avoidFirstLastClipping) pos = Math.max(half, Math.min(pos, getWidth() - half));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, pos, c.bottom + (axis.textSize + 4) * density, paint);
            } else {
                paint.setTextAlign(side == 1 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, side == 1 ? c.left - 4 * density : c.right + 4 * density,
                        pos + axis.textSize * density / 3, paint);
            }
        }
        if (axis.drawAxisLine) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            float x = side == 1 ? c.left : c.right;
            if (side == 0) canvas.drawLine(c.left, c.bottom, c.right, c.bottom, paint);
            else canvas.drawLine(x, c.top, x, c.bottom, paint);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        RectF c = viewPort.content;
        // Only the left axis's limit lines are drawn, all on the same side of the data by its
        // flag; the library also draws the right and x axes' limit lines.
        for (u4.g_2 line : leftAxis.limitLines) {
            float y = transformer.py(line.limit);
            if (y < c.top || y > c.bottom) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.lineColor);
            paint.setStrokeWidth(line.lineWidth);
            canvas.drawLine(c.left, y, c.right, y, paint);
            line.applyText(paint, density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.label, c.right - 4 * density, y + (line.textSize + 2) * density, paint);
        }
    }

    /** One entry per data set: its form in the set's colour, then its label. */
    private void drawLegend(Canvas canvas) {
        if (!legend.enabled) return;
        float d = density, size = legend.formSize * d, pad = 8 * d, line = (legend.textSize + legend.yEntrySpace) * d;
        boolean horizontal = legend.orientation == u4.e_2.e_3.HORIZONTAL;
        int count = data.dataSets.size();
        legend.applyText(paint, d);
        paint.setTextAlign(Paint.Align.LEFT);
        float total = 0;
        for (v4.f_2 set : data.dataSets) {
            float width = size + legend.formToTextSpace * d + paint.measureText(set.label);
            total = horizontal ? total + width + legend.xEntrySpace * d : Math.max(total, width);
        }
        // Any horizontal alignment but LEFT ends at the right edge, and any vertical one but
        // BOTTOM is centred; the library places CENTER and TOP legends where named.
        float x = legend.horizontalAlignment == u4.e_2.d_2.LEFT ? pad : getWidth() - pad - total;
        float rows = horizontal ? 0 : count - 1;
        float y = legend.verticalAlignment == u4.e_2.g_2.BOTTOM ? getHeight() - pad - rows * line : (getHeight() - rows * line) / 2;
        for (v4.f_2 set : data.dataSets) {
            float cy = y - legend.textSize * d / 3;
            paint.setColor(set.color);
            paint.setStrokeWidth(3 * d);
            if (legend.form == u4.e_2.c_2.LINE) canvas.drawLine(x, cy, x + size, cy, paint);
            else if (legend.form == u4.e_2.c_2.SQUARE) canvas.drawRect(x, cy - size / 2, x + size, cy + size / 2, paint);
            else canvas.drawCircle(x + size / 2, cy, size / 2, paint);
            paint.setColor(legend.textColor);
            canvas.drawText(set.label, x + size + legend.formToTextSpace * d, y, paint);
            if (horizontal) x += size + legend.formToTextSpace * d + paint.measureText(set.label) + legend.xEntrySpace * d;
            else y += line;
        }
    }

    private void drawMarker(Canvas canvas) {
        float px = transformer.px(highlight.entry.f()), py = transformer.py(highlight.entry.getY());
        if (px < viewPort.content.left || px > viewPort.content.right) return;
        marker.b(highlight.entry, highlight);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        marker.measure(unspecified, unspecified);
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        d5.c_2 offset = marker.d();
        canvas.save();
        canvas.translate(Math.max(0, Math.min(px + offset.x, getWidth() - marker.getWidth())), Math.max(0, py + offset.y));
        marker.draw(canvas);
        canvas.restore();
    }

    /** A drag moves the x window; a tap highlights the nearest entry of a set that allows it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.isEmpty()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
        } else if (action == MotionEvent.ACTION_MOVE && dragEnabled) {
            // The window only follows the finger; there is no fling after release, where the
            // library decelerates by default.
            lowX -= (event.getX() - lastX) / viewPort.content.width() * transformer.spanX;
            lastX = event.getX();
            invalidate();
        } else if (action == MotionEvent.ACTION_UP && highlightPerTap && Math.abs(event.getX() - downX) < 8 * density) {
            // A repeated tap on the highlighted entry keeps it highlighted, where the library
            // clears the highlight.
            highlight = null;
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.dataSets.size(); s++) {
                if (!data.dataSets.get(s).highlightEnabled) continue;
                for (v4.j_2 e : data.dataSets.get(s).entries) {
                    // Only the distance in x counts and the first entry wins a tie; the library
                    // also weighs the distance in y and caps how far a tap may reach.
                    float distance = Math.abs(transformer.px(e.f()) - event.getX());
                    if (distance < best) {
                        best = distance;
                        highlight = new x4.c_2(e, s);
                    }
                }
            }
            invalidate();
        }
        return true;
    }
}
