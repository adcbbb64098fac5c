package com.google.android.gms.internal.ads;

import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK's ad web view (the ad service is not rebuilt): the calls
 * that app.ads.ClickUrlHandler makes on it.
 */
public interface fc0 {

    /** The ad's settings; v tells whether clicks are tracked. */
    final class Settings {
        public boolean v;
    }

    Settings zza();

    /** Sends a click on url to the ad, with the given headers and source. */
    void a(String url, Map<String, String> headers, int source);
}
