/*
 * Stand-in for MPAndroidChart's MPPointF (obfuscated d5.c_2): a point, here a marker's offset in
 * pixels from the entry it points at.
 */
package d5;

public class c_2 {
    public final float x;
    public final float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
