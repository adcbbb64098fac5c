/*
 * Stand-in for the Play Billing Library's BillingClient (obfuscated j1.c_2), with only the members
 * that app.activity.BillingActivity and purchases.PurchaseActivity call. Play billing is a service
 * that is not rebuilt here. This client connects at once and answers product details from a local
 * catalogue (the one in-app product go_pro_lifetime). It answers unpaid: the purchase history is
 * empty, and every purchase attempt ends as the user cancelling (response 1, no purchase). Only a
 * test's own call to the *ForTesting hooks below changes that; nothing in the app calls them.
 * Answers come on the main thread after the call returns, as the service's do.
 */
package j1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    private static final int OK = 0;

    private static final int USER_CANCELED = 1;

    /** The local catalogue. */
    private static final o_2[] CATALOGUE = {
            new o_2("go_pro_lifetime", "inapp", "$2.99", 2990000L, "USD")
    };

    private static int purchaseResponse = USER_CANCELED;

    private static List<k_2> purchases = null;

    private static List<l_2> history = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final n_2 purchasesListener;

    /**
     * No method checks this flag, so calls made before i or after c still answer OK, where the
     * library answers a disconnected response.
     */
    private boolean ready = false;

    private c_2(n_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Test hook: the next purchase attempts end with this response code and purchase list. */
    public static void setPurchaseResultForTesting(int responseCode, List<k_2> purchaseList) {
        purchaseResponse = responseCode;
        purchases = purchaseList;
    }

    /** Test hook: the purchase history that the next queries answer. */
    public static void setPurchaseHistoryForTesting(List<l_2> records) {
        history = new ArrayList<>(records);
    }

    /** Test hook: back to unpaid (a purchase attempt is cancelled, the history is empty). */
    public static void resetForTesting() {
        setPurchaseResultForTesting(USER_CANCELED, null);
        history = new ArrayList<>();
    }

    /** newBuilder. */
    public static Builder f(Context context) {
        return new Builder();
    }

    public static class Builder {

        private n_2 purchasesListener;

        /** setListener. */
        public Builder c(n_2 purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        /** enablePendingPurchases: this client makes no purchase, pending or not. */
        public Builder b() {
            return this;
        }

        public c_2 a() {
            return new c_2(purchasesListener);
        }
    }

    /** startConnection. */
    public void i(e_2 stateListener) {
        // isReady turns true before the set-up callback runs, and the disconnect callback b is
        // never sent.
        ready = true;
        handler.post(() -> stateListener.a(new h_2(OK)));
    }

    /** isReady. */
    public boolean d() {
        return ready;
    }

    /** endConnection. */
    public void c() {
        ready = false;
    }

    /** querySkuDetailsAsync: the catalogue's products of the type and ids asked for. */
    public void h(p_2 params, q_2 listener) {
        List<o_2> found = new ArrayList<>();
        for (o_2 product : CATALOGUE) {
            if (product.productType.equals(params.productType) && params.productIds.contains(product.d())) {
                found.add(product);
            }
        }
        handler.post(() -> listener.a(new h_2(OK), found));
    }

    /** launchBillingFlow: the attempt ends in the purchases listener. */
    public void e(Activity activity, f_2 params) {
        h_2 result = new h_2(purchaseResponse);
        List<k_2> purchaseList = purchases;
        handler.post(() -> purchasesListener.q(result, purchaseList));
    }

    /** queryPurchaseHistoryAsync. */
    public void g(String productType, m_2 listener) {
        List<l_2> records = new ArrayList<>(history);
        handler.post(() -> listener.a(new h_2(OK), records));
    }

    /** acknowledgePurchase. */
    public void a(a_2 params, b_2 listener) {
        // The acknowledgement answers OK and records nothing, so a purchase's g() stays as the
        // test built it.
        handler.post(() -> listener.a(new h_2(OK)));
    }

    /** consumeAsync. */
    public void b(i_2 params, j_2 listener) {
        handler.post(() -> listener.a(new h_2(OK), params.purchaseToken));
    }
}
