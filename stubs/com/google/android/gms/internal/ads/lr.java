package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's flag table (the ad service is not rebuilt). M8 is the
 * limit that app.webview.AdWebViewConfig reads as maxCount, N8 its enabled; both stay at their
 * defaults, 0 and off.
 */
public final class lr {
    public static final cr M8 = new cr(0);
    public static final cr N8 = new cr(false);

    private lr() {}

    /** Loads the flags the ad server sent: there are none here. */
    public static void a(Context context) {
    }
}
