/*
 * Stand-in for MPAndroidChart's BarDataSet (obfuscated v4.b_2): a series of bars.
 */
package v4;

import java.util.List;

public class b_2 extends f_2 {
    public b_2(List<? extends j_2> entries, String label) {
        super(entries, label);
    }
}
