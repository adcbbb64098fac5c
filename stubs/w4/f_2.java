/*
 * Stand-in for MPAndroidChart's value formatter (obfuscated w4.f_2), written from the app's callers:
 * the chart asks it for the text drawn beside each entry.
 */
package w4;

public interface f_2 {
    String a(float value, v4.j_2 entry, int dataSetIndex, d5.g_2 viewPortHandler);
}
