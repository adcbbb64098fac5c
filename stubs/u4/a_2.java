/*
 * Stand-in for MPAndroidChart's AxisBase (obfuscated u4.a_2), written from the app's callers: an
 * axis's range, labels, grid, axis line and limit lines.
 */
package u4;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends b_2 {
    public final List<g_2> limitLines = new ArrayList<>();
    public float min = Float.NaN;
    public float max = Float.NaN;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public boolean drawLabels = true;
    public boolean limitLinesBehindData;
    public int labelCount = 6;
    public w4.d_2 formatter;

    public void k(g_2 limitLine) {
        limitLines.add(limitLine);
    }

    /** Removes all limit lines. */
    public void F() {
        limitLines.clear();
    }

    /** Granularity: the stand-in always spreads labelCount labels evenly, so it is not used. */
    public void G(float granularity) {
    }

    public void H(float max) {
        this.max = max;
    }

    public void I(float min) {
        this.min = min;
    }

    public void J(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void K(boolean enabled) {
        drawGridLines = enabled;
    }

    public void L(boolean enabled) {
        drawLabels = enabled;
    }

    public void M(boolean behindData) {
        limitLinesBehindData = behindData;
    }

    /** setLabelCount; the labels are always spread evenly over the range, forced or not. */
    public void O(int count, boolean force) {
        labelCount = count;
    }

    public void R(w4.d_2 formatter) {
        this.formatter = formatter;
    }

    public String label(float value) {
        // With no formatter set, this stub prints one decimal digit; the library's default
        // formatter takes its digits from the axis range.
        return formatter != null ? formatter.b(value, this) : String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
