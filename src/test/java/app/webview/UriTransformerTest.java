/*
 * Checks that UriTransformer adds the given text, percent-encoded, as the last path segment and
 * keeps the query, and that an ad web view config can be built.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UriTransformerTest {

    @Test
    public void theSignalBecomesTheLastPathSegment() {
        UriTransformer transformer = new UriTransformer(new UrlBuilder(), Uri.parse("http://a.b/c?q=1"));
        // The space in "d e" becomes %20, and the segment goes after /c and before ?q=1.
        assertEquals("http://a.b/c/d%20e?q=1", transformer.apply("d e").toString());
        // the ad web view's settings are read from the flags when it is made
        new AdWebViewConfig(new WebView(RuntimeEnvironment.getApplication()), null, null, null);
    }
}
