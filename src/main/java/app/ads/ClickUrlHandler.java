/*
 * Decides whether ad clicks are tracked and reports the navigation URL, either through the ad web
 * view or, when there is none, through fallback URL templates. shouldTrack gates both reportClick
 * and isComplete, and markClicked sets the flag that isComplete returns once tracking is on.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import b6.d2_2;

import com.google.android.gms.internal.ads.fc0;
import com.google.android.gms.internal.ads.v80;

import java.util.Collections;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class ClickUrlHandler {

    private final fc0 adWebView;

    private final Context context;

    private boolean clickRecorded;

    private final v80 fallbackConfig;

    public ClickUrlHandler(Context context, fc0 adWebView, v80 config) {
        this.context = context;
        this.adWebView = adWebView;
        // A null config is replaced by one built from false and an empty list, so later reads of
        // fallbackConfig need no null check.
        this.fallbackConfig = config == null ? new v80(false, Collections.emptyList()) : config;
    }

    private final boolean shouldTrack() {
        fc0 view = adWebView;
        // Tracking is on if the web view exists and its zza().v is set, or if the fallback
        // config's a flag is set.
        return (view != null && view.zza().v) || fallbackConfig.a;
    }

    public final void markClicked() {
        this.clickRecorded = true;
    }

    public final void reportClick(String navigationUrl) {
        if (!shouldTrack()) {
            return;
        }
        // A null URL becomes an empty string before it is encoded or passed on.
        String url = navigationUrl == null ? "" : navigationUrl;

        // When a web view is present it handles the report alone, and the fallback templates are
        // skipped.
        if (adWebView != null) {
            adWebView.a(url, null, 3);
            return;
        }

        v80 fallback = this.fallbackConfig;
        if (fallback.a && fallback.b != null) {
            for (String raw : fallback.b) {
                if (!TextUtils.isEmpty(raw)) {
                    // Each occurrence of the placeholder is replaced with the URL-encoded
                    // navigation URL, e.g. "a b" becomes "a%20b".
                    String resolved = raw.replace("{NAVIGATION_URL}", Uri.encode(url));
                    y5.t_2.r();
                    d2_2.g(this.context, "", resolved);
                }
            }
        }
    }

    public final boolean isComplete() {
        if (!shouldTrack()) {
            // With tracking off there is nothing to wait for, so it reports complete; otherwise it
            // waits for markClicked.
            return true;
        }
        return this.clickRecorded;
    }
}
