/*
 * Stand-in for MPAndroidChart's YAxis (obfuscated u4.j_2): a y axis; the chart's j0() is the left
 * one, which gives the range, and k0() the right one.
 */
package u4;

public class j_2 extends a_2 {
    /** AxisDependency. */
    public enum a_2 { LEFT, RIGHT }

    /** YAxisLabelPosition. */
    public enum b_2 { OUTSIDE_CHART }

    /** setPosition: labels are always drawn outside the data area, the only position the app uses. */
    public void f0(b_2 position) {
    }
}
