package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the Google Mobile Ads SDK's listenable future (the ad service is not rebuilt).
 */
public final class nb3 extends CompletableFuture<Object> {
}
