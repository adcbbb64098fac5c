/*
 * Converts dp values and dimension resources to whole pixels.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DimenUtils {

    public static int dpToPx(float dp, Resources resources) {
        // At density 1.5, 3 dp is 4.5 px, which Math.round turns into 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int getDimensionPixels(int dimenRes, Context context) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
