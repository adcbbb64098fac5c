package com.google.android.gms.internal.ads;

import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's click-URL settings (the ad service is not rebuilt):
 * a tells whether clicks are tracked, b holds the click URL templates.
 */
public final class v80 {
    public final boolean a;
    public final List<String> b;

    public v80(boolean a, List<String> b) {
        this.a = a;
        this.b = b;
    }
}
