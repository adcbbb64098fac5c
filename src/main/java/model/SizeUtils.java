/*
 * Converts konfetti Size values to pixels for the device display.
 */
package model;

import android.content.res.Resources;

import nl.dionsegijn.konfetti.models.Size;

public final class SizeUtils {

    private SizeUtils() {}

    /**
     * The size in pixels on this screen: a size of 4 dp at density 2.0 gives 8.
     */
    public static float toPx(Size size) {
        // Resources.getSystem gives the system display metrics, so no Context is needed.
        return size.getSizeInDp() * Resources.getSystem().getDisplayMetrics().density;
    }
}
