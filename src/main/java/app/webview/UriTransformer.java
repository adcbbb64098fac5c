/*
 * Adapts UrlBuilder.appendPath to i33. apply casts each value to String, so non-String input
 * throws ClassCastException, and appends it to the fixed Uri.
 */
package app.webview;

import android.net.Uri;

import com.google.android.gms.internal.ads.i33;

  public final class UriTransformer implements i33 {

    public final UrlBuilder host;
    public final Uri uri;

    public UriTransformer(UrlBuilder host, Uri uri) {
      this.host = host;
      this.uri = uri;
    }

    @Override
    public final Object apply(Object value) {
      return UrlBuilder.appendPath(this.uri, (String) value);
    }
  }
