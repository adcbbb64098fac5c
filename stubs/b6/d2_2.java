package b6;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's utilities (the ad service is not rebuilt).
 */
public final class d2_2 {

    /** Would ping url for the ad service; as that service is not rebuilt, nothing is sent. */
    public static void g(Context context, String userAgent, String url) {
    }
}
