/*
 * Stand-in for MPAndroidChart's LineDataSet (obfuscated v4.l_2), written from the app's callers: a
 * series drawn as a line, with its circles, fill and highlight styling. Sizes are in dp.
 */
package v4;

import android.graphics.Color;

import java.util.List;

public class l_2 extends f_2 implements z4.e_2 {
    public float lineWidth = 1f;
    public boolean drawFilled;
    public int fillColor = Color.BLUE;
    public int highlightColor = Color.GRAY;
    public boolean drawHorizontalHighlight = true;
    public int circleColor = Color.BLUE;
    public int circleHoleColor = Color.WHITE;
    public float circleRadius = 4f;
    public boolean drawCircleHole = true;
    public boolean drawCircles = true;

    public l_2(List<? extends j_2> entries, String label) {
        super(entries, label);
    }

    public void v0(int color) {
        highlightColor = color;
    }

    public void w0(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void x0(boolean enabled) {
        drawFilled = enabled;
    }

    public void y0(int color) {
        fillColor = color;
    }

    public void z0(float width) {
        // Stored as given; the library caps it at 10 dp and converts it to pixels.
        lineWidth = width;
    }

    public void B0(int color) {
        circleColor = color;
    }

    public void C0(int color) {
        circleHoleColor = color;
    }

    public void D0(float radius) {
        // The library ignores radii under 1 and converts the rest to pixels.
        circleRadius = radius;
    }

    public void E0(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void F0(boolean enabled) {
        drawCircles = enabled;
    }
}
