/*
 * Stand-in for MPAndroidChart's line data set type (obfuscated z4.e_2): the element type of the
 * lists the app hands to LineData. v4.l_2 (LineDataSet) is the one implementation.
 */
package z4;

public interface e_2 {
}
