/*
 * Stand-in for MPAndroidChart's Highlight (obfuscated x4.c_2): the entry a tap selected, and the
 * index of its data set.
 */
package x4;

public class c_2 {
    /**
     * The library keeps x and y instead.
     */
    public final v4.j_2 entry;
    public final int dataSetIndex;

    public c_2(v4.j_2 entry, int dataSetIndex) {
        this.entry = entry;
        this.dataSetIndex = dataSetIndex;
    }
}
