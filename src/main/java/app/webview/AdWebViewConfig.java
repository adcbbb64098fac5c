/*
 * Holds values captured when a WebView is configured: its Context, the collaborators passed in, a
 * scheduler taken from a static field, and two values read from FlagRegistry. All fields are final
 * and assigned once in the constructor. lr.a is called with the context before either flag is
 * read.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebView;

import app.config.FlagRegistry;

import com.google.android.gms.internal.ads.cg;
import com.google.android.gms.internal.ads.cv2;
import com.google.android.gms.internal.ads.in1;
import com.google.android.gms.internal.ads.lr;
import com.google.android.gms.internal.ads.ob3;
import com.google.android.gms.internal.ads.rf0;

final class AdWebViewConfig {
    private final Context context;
    private final cg bridge;
    private final in1 loader;
    private final WebView webView;
    private final ob3 scheduler;
    private final int maxCount;
    private final boolean enabled;
    private final cv2 signals;

    AdWebViewConfig(WebView webView, cg bridge, in1 loader, cv2 signals) {
        this.scheduler = rf0.e;
        this.webView = webView;
        this.context = webView.getContext();
        this.bridge = bridge;
        this.loader = loader;
        lr.a(this.context);
        // The casts unbox directly, so a null flag value throws NullPointerException and a value
        // of another type throws ClassCastException during construction.
        this.maxCount = (Integer) FlagRegistry.getInstance().getValue(lr.M8);
        this.enabled = (Boolean) FlagRegistry.getInstance().getValue(lr.N8);
        this.signals = signals;
    }
}
