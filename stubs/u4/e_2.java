/*
 * Stand-in for MPAndroidChart's Legend (obfuscated u4.e_2), written from the app's callers: the form
 * and label of each data set, placed by the alignments given. Sizes are in dp.
 */
package u4;

public class e_2 extends b_2 {
    public c_2 form = c_2.SQUARE;
    public boolean drawInside;
    public float formSize = 8f;
    public float formToTextSpace = 5f;
    public float xEntrySpace = 6f;
    public float yEntrySpace;
    /**
     * The library's alignment enums also have TOP (vertical) and CENTER (horizontal); this stub
     * keeps fewer values.
     */
    public g_2 verticalAlignment = g_2.BOTTOM;
    public d_2 horizontalAlignment = d_2.LEFT;
    public e_3 orientation = e_3.HORIZONTAL;

    /** LegendForm. */
    public enum c_2 { LINE, SQUARE, CIRCLE }

    /** LegendHorizontalAlignment. */
    public enum d_2 { LEFT, RIGHT }

    /** LegendOrientation. */
    public enum e_3 { HORIZONTAL, VERTICAL }

    /** LegendVerticalAlignment. */
    public enum g_2 { BOTTOM, CENTER }

    public void H(boolean inside) {
        drawInside = inside;
    }

    public void J(c_2 form) {
        this.form = form;
    }

    public void K(float size) {
        formSize = size;
    }

    public void L(float space) {
        formToTextSpace = space;
    }

    public void M(d_2 alignment) {
        horizontalAlignment = alignment;
    }

    public void N(e_3 orientation) {
        this.orientation = orientation;
    }

    public void O(g_2 alignment) {
        verticalAlignment = alignment;
    }

    /** Word wrap: each chart of the app has one data set, so the stand-in never wraps. */
    public void P(boolean enabled) {
    }

    public void Q(float space) {
        xEntrySpace = space;
    }

    public void R(float space) {
        yEntrySpace = space;
    }
}
