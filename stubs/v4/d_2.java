/*
 * Stand-in for MPAndroidChart's data of charts with x and y axes (obfuscated v4.d_2): the common
 * type of LineData (v4.k_2) and BarData (v4.a_2).
 */
package v4;

import java.util.List;

public abstract class d_2 extends h_2 {
    d_2(List<?> dataSets) {
        super(dataSets);
    }
}
