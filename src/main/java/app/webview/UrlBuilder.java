/*
 * appendPath encodes the value, so "d/e" becomes the single segment d%2Fe rather than two
 * segments.
 */
package app.webview;

import android.net.Uri;

/**
 * Adds a signal to a URI.
 */
public final class UrlBuilder {

    /**
     * The URI with the value as its last path segment: http://a.b/c and "d" give http://a.b/c/d.
     */
    static Uri appendPath(Uri uri, String value) {
        return uri.buildUpon().appendPath(value).build();
    }
}
