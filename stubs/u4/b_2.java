/*
 * Stand-in for MPAndroidChart's ComponentBase (obfuscated u4.b_2), written from the app's callers:
 * what axes, legend, limit lines and description share. Text sizes are in dp.
 */
package u4;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class b_2 {
    public boolean enabled = true;
    public int textColor = Color.BLACK;
    public float textSize = 10f;
    public Typeface typeface;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public void h(int color) {
        textColor = color;
    }

    public void i(float size) {
        // Kept as given; the library limits text size to 6–24 dp.
        textSize = size;
    }

    public void j(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Sets the paint up for this component's text. */
    public void applyText(Paint paint, float density) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize * density);
        paint.setTypeface(typeface);
    }
}
