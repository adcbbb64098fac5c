package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's background executor type (the ad service is not
 * rebuilt): app.webview.AdWebViewConfig only keeps it, so it has no members.
 */
public interface ob3 {
}
