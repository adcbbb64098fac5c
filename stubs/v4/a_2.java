/*
 * Stand-in for MPAndroidChart's BarData (obfuscated v4.a_2): the bar data sets of a BarChart.
 */
package v4;

import java.util.List;

public class a_2 extends d_2 {
    public a_2(List<?> dataSets) {
        super(dataSets);
    }
}
