/*
 * Stand-in for MPAndroidChart's Description (obfuscated u4.c_2): a text drawn at the chart's bottom
 * right.
 */
package u4;

public class c_2 extends b_2 {
    /**
     * The library defaults to "Description Label".
     */
    public String text = "";

    public void n(String text) {
        this.text = text;
    }
}
