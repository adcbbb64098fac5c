package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's future helpers (the ad service is not rebuilt).
 */
public final class db3 {

    private db3() {}

    /** A future that already holds value. */
    public static nb3 h(Object value) {
        nb3 future = new nb3();
        future.complete(value);
        return future;
    }
}
