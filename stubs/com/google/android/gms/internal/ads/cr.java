package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK flag (the ad service is not rebuilt): the ad server would
 * set its value; here it has only its default.
 */
public final class cr {
    public final Object defaultValue;

    public cr(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
