package com.google.android.gms.internal.ads;

/**
 * Stand-in for a Google Mobile Ads SDK type that app.webview.AdWebViewConfig takes and keeps (the
 * ad service is not rebuilt): nothing calls it, so it has no members.
 */
public class in1 {
}
