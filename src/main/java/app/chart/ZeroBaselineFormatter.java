/*
 * Implements w4.d_2 with a() fixed at 0, leaving the rest to subclasses.
 */
package app.chart;

public abstract class ZeroBaselineFormatter implements w4.d_2 {

    @Override
    public int a() {
        return 0;
    }
}
