/*
 * Stand-in for MPAndroidChart's axis value formatter (obfuscated w4.d_2), written from the app's
 * callers: an axis asks it for the text of each label.
 */
package w4;

public interface d_2 {
    /** The decimal digits of the labels. */
    int a();

    /** The label text for an axis value. */
    String b(float value, u4.a_2 axis);
}
