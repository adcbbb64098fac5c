package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's function type (the ad service is not rebuilt).
 */
public interface i33 {
    Object apply(Object value);
}
