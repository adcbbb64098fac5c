/*
 * Base activity that runs in-app purchase requests through a shared billing client, with a
 * progress view and a toolbar action menu. initialize installs a fixed layout, builds
 * billingClient from this activity and starts its connection. Subclasses then inflate their own
 * content into frameContainer through the overridden setContentView and call querySkuDetails,
 * queryPurchases or beginPurchase. beginPurchase records a pending product and two flags, which q,
 * the n_2 method implemented here, reads when purchase results arrive; q then consumes or
 * acknowledges the matching purchase before reporting through the abstract callbacks.
 */
package app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;

import billing.PurchaseVerifier;

import utils.LanguageNameHelper;

import j1.a_2;
import j1.b_2;
import j1.c_2;
import j1.e_2;
import j1.f_2;
import j1.h_2;
import j1.i_2;
import j1.j_2;
import j1.k_2;
import j1.l_2;
import j1.m_2;
import j1.n_2;
import j1.o_2;
import j1.p_2;
import j1.q_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.R;

import base.ActivityHost;

public abstract class BillingActivity extends ActivityHost implements n_2 {

    /**
     * Shown by each billing request and hidden when its reply is handled, so a subclass that shows
     * it too shares that state.
     */
    protected DroidSquareProgressView progressView;

    private FrameLayout frameContainer;

    private ActionMenuView actionView;

    /**
     * Assigned in initialize, so every query and purchase method needs initialize to have run
     * first; onDestroy tolerates null.
     */
    protected c_2 billingClient;

    /**
     * The product given to the latest beginPurchase; q matches incoming purchases by whether their
     * f() contains its d(), and clears it once the flow reports.
     */
    private o_2 pendingProduct;

    public Menu getMenu() {
        return actionView.getMenu();
    }

    /**
     * queryPurchases passes an empty list when nothing verifies and null when an exception was
     * caught, so implementations must handle both.
     */
    public interface ListCallback<T> {

        void onResult(List<T> list);
    }

    /**
     * While false, q does no matching and goes straight to the reset-and-fail path at its end.
     */
    private boolean awaitingPurchase = false;

    /**
     * Chooses the consume path (true) or the acknowledge path (false) in q.
     */
    private boolean subscribing = false;

    public abstract void onBillingError(int responseCode);

    public abstract void onSetupFailed(int responseCode);

    public abstract void onPurchaseComplete(o_2 item, k_2 purchase, String sku, boolean subscription);

    public abstract void onPurchaseFailed(int responseCode);

    /**
     * The params come from f_2.b().b(productDetails).a().
     */
    protected void beginPurchase(o_2 productDetails, o_2 subscribe, boolean subscription) {
        f_2.a_2 params = f_2.b().b(productDetails);
        progressView.show();
        pendingProduct = productDetails;
        // The pending product and both flags are stored before billingClient.e starts the flow, so
        // a result delivered to q finds them already set.
        awaitingPurchase = true;
        subscribing = subscription;
        billingClient.e(getActivity(), params.a());
    }

    /**
     * Keeps only the records for which PurchaseVerifier.verify(key, a(), c()) returns true; for
     * example, three records of which one verifies give a one-element list.
     */
    protected void queryPurchases(String productType, String key, ListCallback<l_2> callbackParent) {

        progressView.show();

        // Query purchases of the given product type.
        billingClient.g(productType, new m_2() {
            @Override
            public void a(h_2 result, List<l_2> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<l_2> success = new ArrayList<>();
                            // A nonzero code, a null list or a null key all yield an empty list
                            // rather than an error callback.
                            if (result.a() == 0 && list != null && key != null) {
                                for (l_2 purchaseRecord : list) {
                                    // Keep only purchases whose signature verifies.
                                    if (PurchaseVerifier.verify(key, purchaseRecord.a(), purchaseRecord.c())) {
                                        success.add(purchaseRecord);
                                    }
                                }
                            }
                            progressView.hide();
                            callbackParent.onResult(success);
                        } catch (Exception ex) {
                            progressView.hide();
                            handleError(ex);
                            callbackParent.onResult(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds p_2 through its builder: b sets the product id list, c the product type and a returns
     * the params. Null or empty skuIds throw IllegalStateException before any request is sent.
     */
    protected void querySkuDetails(String productType, ListCallback<o_2> callbackParent, String... skuIds) {
        progressView.show();
        if (skuIds == null || skuIds.length == 0) {
            throw new IllegalStateException("At least one SKU Id should be passed.");
        }
        final ArrayList<o_2> productList = new ArrayList<>();
        p_2.a_2 skuDetailsParamsBuilder = p_2.c();
        skuDetailsParamsBuilder.b(Arrays.asList(skuIds)).c(productType);

        billingClient.h(skuDetailsParamsBuilder.a(), new q_2() {
            @SuppressLint("SetTextI18n")
            @Override
            public void a(h_2 result, List<o_2> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.hide();
                        // Code 0 with an empty or null list still reaches onBillingError, which is
                        // then called with 0.
                        if (result.a() == 0
                                && list != null && list.size() > 0) {
                            callbackParent.onResult(list);
                        } else {
                            onBillingError(result.a());
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false for a null purchase, an empty a() or a d() that LanguageNameHelper.isExcluded
     * rejects; otherwise the result is PurchaseVerifier.verify on b() and e(), and false when key
     * is null.
     */
    protected boolean matchesPurchase(k_2 purchase, String key) {
        if (purchase == null || (purchase.a().length() == 0)) {
            return false;
        }
        if (LanguageNameHelper.isExcluded(purchase.d())) {
            return false;
        }
        return (key != null && PurchaseVerifier.verify(key, purchase.b(), purchase.e()));
    }

    @Override
    protected void initialize(Bundle savedInstanceState, ActivityHost parent) {
        // The one-argument form always passes finish as true.
        initialize(savedInstanceState, parent, true);
    }

    @Override
    protected final void initialize(Bundle savedInstanceState, ActivityHost parent, boolean finish) {

        super.initialize(savedInstanceState, parent, finish);

        // Calls the superclass version because this class's setContentView inflates into
        // frameContainer, which is still null here.
        super.setContentView(R.layout.layout_billing_activity);

        setupToolbar(R.id.app_toolbar, -1, true);

        frameContainer = findViewById(R.id.frame_container);
        progressView = findViewById(R.id.progress_view);
        actionView = findViewById(R.id.action_view);

        // Show progress view
        progressView.show();

        // Clear menu
        actionView.getMenu().clear();

        actionView.setPopupTheme(R.style.ValriMexTheme_PopupOverlay);

        // Forward menu item clicks to the activity's options handling.
        actionView.setOnMenuItemClickListener(this::onOptionsItemSelected);

        // b() has an empty body, so only a() touches the UI: it hides the progress view and passes
        // the result code to onSetupFailed.
        billingClient = c_2.f(this).c(this).b().a();
        billingClient.i(new e_2() {
            @Override
            public void b() {

            }

            @Override
            public void a(h_2 result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.hide();
                        onSetupFailed(result.a());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client is ended only when d() returns true; any exception is printed so
        // super.onDestroy still runs.
        try {
            if (billingClient != null) {
                if (billingClient.d()) {
                    billingClient.c();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void q(h_2 result, List<k_2> purchases) {
        if (awaitingPurchase) {
            if (result.a() == 7) {
                progressView.hide();
                awaitingPurchase = false;
                subscribing = false;
                pendingProduct = null;
                onBillingError(result.a());
                return;
            }
            if (result.a() == 0 && purchases != null && purchases.size() > 0) {
                // Cleared before matching, so a later call to q falls through to the failure path
                // even if this one finds no match.
                awaitingPurchase = false;
                k_2 purchase = null;
                for (k_2 p : purchases) {
                    if (p.f().contains(pendingProduct.d())) {
                        purchase = p;
                        break;
                    }
                }
                // A match whose c() is not 1, or no match at all, skips this block and reaches the
                // reset at the end, reporting onPurchaseFailed with code 0.
                if (purchase != null && purchase.c() == 1) {
                    if (subscribing) {
                        subscribing = false;
                        // Consume the purchase so it can be bought again
                        i_2 consumeParams =
                                i_2.b()
                                        .b(purchase.d())
                                        .a();
                        // The reply requires code 0 and a non-empty string before the purchase
                        // list is searched again for the same match.
                        billingClient.b(consumeParams, new j_2() {
                            @Override
                            public void a(h_2 consumeResult, String s) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.hide();
                                        if (consumeResult.a() == 0 && s.length() > 0) {
                                            k_2 selected = null;
                                            for (k_2 p : purchases) {
                                                if (p.f().contains(pendingProduct.d())) {
                                                    selected = p;
                                                    break;
                                                }
                                            }
                                            if (selected != null) {
                                                // The token passed as sku is the purchase's d(), and
                                                // subscription is reported as true.
                                                onPurchaseComplete(pendingProduct, selected, selected.d(), true);
                                            } else {
                                                pendingProduct = null;
                                                onPurchaseFailed(consumeResult.a());
                                                return;
                                            }
                                            pendingProduct = null;
                                        } else {
                                            pendingProduct = null;
                                            onPurchaseFailed(consumeResult.a());
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Only purchases whose g() is false are acknowledged; the others complete
                        // right away with subscription false.
                        if (!purchase.g()) {
                            a_2 acknowledgePurchaseParams =
                                    a_2.b()
                                            .b(purchase.d())
                                            .a();
                            billingClient.a(acknowledgePurchaseParams, new b_2() {
                                @Override
                                public void a(h_2 billingResult) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressView.hide();
                                            if (billingResult.a() == 0) {
                                                k_2 selected = null;
                                                for (k_2 p : purchases) {
                                                    if (p.f().contains(pendingProduct.d())) {
                                                        selected = p;
                                                        break;
                                                    }
                                                }
                                                if (selected != null) {
                                                    onPurchaseComplete(pendingProduct, selected, selected.d(), false);
                                                } else {
                                                    pendingProduct = null;
                                                    onPurchaseFailed(billingResult.a());
                                                    return;
                                                }
                                                pendingProduct = null;
                                            } else {
                                                pendingProduct = null;
                                                onPurchaseFailed(billingResult.a());
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            progressView.hide();
                            onPurchaseComplete(pendingProduct, purchase, purchase.d(), false);
                            pendingProduct = null;
                        }
                    }
                    return;
                }
            }
        }
        // Reached when no purchase is pending, the code is neither 0 nor 7, the list is empty or
        // null, or no usable match was found.
        awaitingPurchase = false;
        subscribing = false;
        pendingProduct = null;
        progressView.hide();
        onPurchaseFailed(result.a());
    }

    @Override
    public void setContentView(int layoutId) {
        frameContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, frameContainer);
    }
}
