/*
 * Stand-in for MPAndroidChart's BarEntry (obfuscated v4.c_2): one bar, at x with height y.
 */
package v4;

public class c_2 extends j_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
