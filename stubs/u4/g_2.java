/*
 * Stand-in for MPAndroidChart's LimitLine (obfuscated u4.g_2), written from the app's callers: a
 * horizontal line at a y value with a label, drawn on the chart's left axis.
 */
package u4;

import android.graphics.Color;

public class g_2 extends b_2 {
    public final float limit;
    public final String label;
    public int lineColor = Color.RED;
    public float lineWidth = 1f;

    /** LimitLabelPosition. */
    public enum a_2 { RIGHT_BOTTOM }

    public g_2(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    /** setLabelPosition: the label always sits under the line's right end, the one position used. */
    public void r(a_2 position) {
    }

    public void s(int color) {
        lineColor = color;
    }

    /** Width in pixels, as ChartStyler passes it. */
    public void t(float width) {
        // Stored as given; the library clamps it to 0.2–12 and converts dp to pixels.
        lineWidth = width;
    }
}
