package com.google.android.gms.internal.ads;

import org.json.JSONException;

/**
 * Stand-in for the Google Mobile Ads SDK's async function (the ad service is not rebuilt): turns a
 * value into a future.
 */
public interface ja3 {
    nb3 zza(Object obj) throws JSONException;
}
