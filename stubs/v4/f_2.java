/*
 * Stand-in for MPAndroidChart's BaseDataSet (obfuscated v4.f_2), written from the app's callers: the
 * entries of one series, its legend label and the styling shared by line and bar series.
 */
package v4;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.List;

public abstract class f_2 {
    public final List<? extends j_2> entries;
    public final String label;
    public int color = Color.BLUE;
    public boolean drawValues = true;
    public boolean highlightEnabled = true;
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 10f;
    public Typeface valueTypeface;

    f_2(List<? extends j_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void j0(int color) {
        this.color = color;
    }

    public void k0(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void l0(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void m0(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    /** In dp. */
    public void n0(float valueTextSize) {
        // Stored in dp; the library converts it to pixels when set.
        this.valueTextSize = valueTextSize;
    }

    public void o0(Typeface valueTypeface) {
        this.valueTypeface = valueTypeface;
    }
}
