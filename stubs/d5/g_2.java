/*
 * Stand-in for MPAndroidChart's ViewPortHandler (obfuscated d5.g_2): holds the rectangle of the
 * chart view in which the data is drawn. Value formatters receive it.
 */
package d5;

import android.graphics.RectF;

public class g_2 {
    public final RectF content = new RectF();
}
