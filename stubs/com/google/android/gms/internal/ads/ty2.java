package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's latency callback (the ad service is not rebuilt): an
 * operation id with its start time in ms, and an extra value for a.
 */
public interface ty2 {
    void a(int operationId, long startTimeMillis, String extra);

    void b(int operationId, long startTimeMillis);
}
