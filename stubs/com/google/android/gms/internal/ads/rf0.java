package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's executor holder (the ad service is not rebuilt).
 */
public final class rf0 {
    public static final ob3 e = new ob3() {};

    private rf0() {}
}
