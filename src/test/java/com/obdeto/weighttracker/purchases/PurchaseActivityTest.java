/*
 * Drives the purchase screen and checks that neither buying nor restoring turns on the paid state.
 * The store price is shown. A cancelled purchase shows nothing. Purchases signed with a freshly
 * generated key end in an invalid-purchase message. Every path ends with assertUnpaid, which
 * checks two stored flags and App.isPremium together.
 */
package com.obdeto.weighttracker.purchases;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.obdeto.weighttracker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

import base.App;
import j1.c_2;
import j1.k_2;
import j1.l_2;
import prefs.PreferenceHelper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /**
     * Purchase data for the lifetime product. The same string is signed and also handed to the
     * purchase result and history, so the signature matches the data and only the signing key is
     * foreign.
     */
    private static final String SIGNED_DATA = "{\"productId\":\"go_pro_lifetime\",\"purchaseToken\":\"token-1\"}";

    /**
     * Runs after every test, even a failed one, so the c_2 reset happens whatever a test set up.
     */
    @After
    public void tearDown() {
        c_2.resetForTesting();
    }

    private static PurchaseActivity open() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // setup() takes the activity through resume. Idling the main looper then runs whatever
        // start-up posted to the main thread, so the views are filled before the test reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String shownMessage() {
        // Throws a NullPointerException when no dialog has been shown yet, so it is only called
        // where a dialog is expected.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    /**
     * The restore action sits in the toolbar's action menu, so the item is fired by id. The looper
     * is then idled so the resulting dialog exists before it is read.
     */
    private static void restore(PurchaseActivity activity) {
        ((ActionMenuView) activity.findViewById(R.id.action_view)).getMenu().performIdentifierAction(R.id.action_restore, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void assertUnpaid() {
        assertFalse(PreferenceHelper.getBoolean("app_value_1", false));
        assertFalse(PreferenceHelper.getBoolean("app_value_3", false));
        assertFalse(App.isPremium());
    }

    /** A real signature of the data, by a key that is not the app's. */
    private static String signWithAnotherKey(String data) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 1024-bit pair is made on every call and its private key is thrown away. The result
        // is a well-formed SHA1withRSA signature over the UTF-8 bytes, base64-encoded, from a key
        // the app has never seen.
        generator.initialize(1024);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(generator.generateKeyPair().getPrivate());
        signature.update(data.getBytes(UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    public void showsTheStorePriceAndBuyingOrRestoringLeavesTheAppUnpaid() {
        PurchaseActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.price_container).getVisibility());
        assertEquals("$2.99", text(activity.findViewById(R.id.price)));
        assertEquals("USD 5.98", text(activity.findViewById(R.id.offer_price)));

        // Clicking the price starts the purchase flow. The looper is idled so the answer handled
        // on the main thread is processed before the checks.
        activity.findViewById(R.id.price).performClick();
        ShadowLooper.idleMainLooper();
        // the store answers that the user cancelled: nothing to show
        assertNull(ShadowDialog.getLatestDialog());
        assertUnpaid();

        restore(activity);
        assertEquals(activity.getString(R.string.error_no_previous_purchases), shownMessage());
        assertUnpaid();
    }

    @Test
    public void signedStorePurchasesFailTheCheckWithoutTheAppsKey() throws Exception {
        // The same signature goes to both the purchase result and the history, so buying and
        // restoring each meet the foreign signature.
        String signature = signWithAnotherKey(SIGNED_DATA);
        c_2.setPurchaseResultForTesting(0, Collections.singletonList(new k_2("GPA.1", SIGNED_DATA, 1, "token-1",
                signature, Collections.singletonList("go_pro_lifetime"), true)));
        c_2.setPurchaseHistoryForTesting(Collections.singletonList(new l_2(SIGNED_DATA, signature,
                Collections.singletonList("go_pro_lifetime"))));
        PurchaseActivity activity = open();

        activity.findViewById(R.id.price).performClick();
        ShadowLooper.idleMainLooper();
        // Buying reports an invalid purchase instead of failing silently, and still grants
        // nothing.
        assertEquals(activity.getString(R.string.error_invalid_purchase), shownMessage());
        assertUnpaid();

        restore(activity);
        // Restoring ends in no previous purchases rather than an invalid one: the history entry
        // with the foreign signature counts as no purchase at all.
        assertEquals(activity.getString(R.string.error_no_previous_purchases), shownMessage());
        assertUnpaid();
    }
}
