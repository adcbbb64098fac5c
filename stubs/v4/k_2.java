/*
 * Stand-in for MPAndroidChart's LineData (obfuscated v4.k_2): the line data sets of a LineChart.
 */
package v4;

import java.util.List;

public class k_2 extends d_2 {
    public k_2(List<? extends z4.e_2> dataSets) {
        super(dataSets);
    }
}
