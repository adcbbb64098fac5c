package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's signal handler that ServiceBundle.create() pairs with
 * ni0 (the ad service is not rebuilt): nothing calls it, so it has no members.
 */
public final class hh0 extends wg0 {
}
