package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's flow reporter (the ad service is not rebuilt): takes a
 * finished flow event.
 */
public interface lu2 {
    void b(xt2 event);
}
