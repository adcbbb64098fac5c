package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK service that app.ads.ServiceBundle holds (the ad service is
 * not rebuilt): nothing calls it, so it has no members.
 */
public final class ni0 {
}
