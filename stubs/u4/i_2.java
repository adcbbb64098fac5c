/*
 * Stand-in for MPAndroidChart's XAxis (obfuscated u4.i_2): the x axis, drawn below the data.
 */
package u4;

public class i_2 extends a_2 {
    public boolean avoidFirstLastClipping;

    /**
     * The library's default position is TOP.
     */
    public enum a_2 { BOTTOM }

    public void V(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /** setPosition: BOTTOM is the only position the app uses and draws. */
    public void W(a_2 position) {
    }
}
