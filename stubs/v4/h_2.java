/*
 * Stand-in for MPAndroidChart's ChartData (obfuscated v4.h_2), written from the app's callers: the
 * data sets a chart shows, their value formatter, and the extent of their entries.
 */
package v4;

import java.util.List;

public abstract class h_2 {
    public final List<f_2> dataSets;
    public w4.f_2 valueFormatter;

    @SuppressWarnings("unchecked")
    h_2(List<?> dataSets) {
        this.dataSets = (List<f_2>) dataSets;
    }

    /** setValueFormatter: the text of the values drawn beside the entries. */
    public void r(w4.f_2 formatter) {
        // Kept on the data only; the library hands the formatter to each data set and ignores
        // null.
        valueFormatter = formatter;
    }

    public boolean isEmpty() {
        for (f_2 set : dataSets) {
            if (!set.entries.isEmpty()) return false;
        }
        return true;
    }

    /** {min x, max x, min y, max y} over all entries; call only when not empty. */
    public float[] extent() {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (f_2 set : dataSets) {
            for (j_2 e : set.entries) {
                r[0] = Math.min(r[0], e.f());
                r[1] = Math.max(r[1], e.f());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r;
    }
}
