/*
 * Unit tests for ClickUrlHandler, SettingsResponseHandler and EventLoggerBridge, driven through
 * fakes written here: an ad view that records calls, a list that collects reported events and a
 * logger that records scaled latencies.
 */
package app.ads;

import com.google.android.gms.internal.ads.fc0;
import com.google.android.gms.internal.ads.hh0;
import com.google.android.gms.internal.ads.v80;
import com.google.android.gms.internal.ads.xt2;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class AdPiecesTest {

    /**
     * Each call the fake ad view receives, as "url source".
     */
    private final List<String> sent = new ArrayList<>();
    private final fc0.Settings settings = new fc0.Settings();
    /**
     * The fake hands out the shared settings object, so the test can change settings.v before
     * building each handler.
     */
    private final fc0 adView = new fc0() {
        @Override
        public Settings zza() {
            return settings;
        }

        @Override
        public void a(String url, Map<String, String> headers, int source) {
            sent.add(url + " " + source);
        }
    };

    @Test
    public void trackedClicksGoToTheAdView() {
        settings.v = true;
        ClickUrlHandler handler = new ClickUrlHandler(null, adView, null);
        assertFalse(handler.isComplete());
        handler.reportClick("http://x");
        // A null click is still sent, and the line reads " 3" rather than "null 3", so the URL
        // arrives empty; both clicks carry source 3.
        handler.reportClick(null);
        assertEquals(Arrays.asList("http://x 3", " 3"), sent);
        handler.markClicked();
        assertTrue(handler.isComplete());

        // untracked: nothing pending and nothing sent
        settings.v = false;
        handler = new ClickUrlHandler(null, adView, null);
        assertTrue(handler.isComplete());
        handler.reportClick("http://y");
        // Still two entries: the untracked handler sent nothing.
        assertEquals(2, sent.size());
        assertTrue(new ClickUrlHandler(null, null, null).isComplete());
        // without a web view the given config turns tracking on
        assertFalse(new ClickUrlHandler(null, null, new v80(true, Arrays.asList("http://t?u={NAVIGATION_URL}"))).isComplete());
        assertTrue(ServiceBundle.create().signalHandler instanceof hh0);
    }

    @Test
    public void settingsAreKeptOnlyFromASuccessfulResponse() throws Exception {
        List<xt2> reported = new ArrayList<>();
        xt2 event = new xt2();
        // reported collects every event the handler passes on; event is the one whose success flag
        // it sets.
        SettingsResponseHandler handler = new SettingsResponseHandler(reported::add, event);
        // A successful response resolves to null, keeps {a:1} and marks the event successful.
        assertNull(handler.zza(new JSONObject("{\"isSuccessful\":true,\"appSettingsJson\":\"{a:1}\"}")).get());
        assertEquals("{a:1}", y5.t_2.q().h().json);
        assertTrue(event.success);
        // Without isSuccessful the response counts as failed: the kept JSON stays {a:1} and
        // success turns false.
        handler.zza(new JSONObject("{\"appSettingsJson\":\"{b:2}\"}"));
        assertEquals("{a:1}", y5.t_2.q().h().json);
        assertFalse(event.success);
        assertThrows(JSONException.class, () -> handler.zza(new JSONObject("{\"isSuccessful\":true}")));
        // Three calls but two reports, so the call that throws reports nothing.
        assertEquals(2, reported.size());
    }

    @Test
    public void latencyIsTheTimeSinceTheStart() {
        List<String> logged = new ArrayList<>();
        // The fake logger records the operation id, the elapsed time in 10 s steps and, for e, the
        // extra.
        EventLoggerBridge bridge = new EventLoggerBridge(new y5.i_2(new y5.i_2.Logger() {
            @Override
            public void e(int operationId, long elapsedMillis, String extra) {
                logged.add(operationId + " " + elapsedMillis / 10000 + " " + extra);
            }

            @Override
            public void d(int operationId, long elapsedMillis) {
                logged.add(operationId + " " + elapsedMillis / 10000);
            }
        }));
        // 10 s ago: whole 10 s steps, so a slow machine's delay doesn't count
        long start = System.currentTimeMillis() - 10000;
        bridge.a(7, start, "x");
        bridge.b(8, start);
        // Elapsed times from 10000 to 19999 ms become 1, e.g. 10015 / 10000 = 1; the expected
        // lines show the call with an extra reaching e and the other reaching d, in call order.
        assertEquals(Arrays.asList("7 1 x", "8 1"), logged);
    }
}
