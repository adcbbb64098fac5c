/*
 * Stand-in for MPAndroidChart's Entry (obfuscated v4.j_2), written from the app's callers: one point
 * of a chart, x and y. f() is the x the app reads back.
 */
package v4;

public class j_2 {
    /**
     * Fixed here; library entries have setX and setY.
     */
    private final float x;
    private final float y;

    public j_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float f() {
        return x;
    }

    public float getY() {
        return y;
    }
}
