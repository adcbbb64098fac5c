/*
 * Presents one in-app product for sale and records ownership in preferences. When the base billing
 * setup reports code 0, the product "go_pro_lifetime" is queried, its price is shown, and the
 * price button starts the purchase. A matching completed purchase, or an earlier purchase found by
 * a restore, sets the preference flags "app_value_1" and "app_value_3" to true. The processing
 * field is shared by the billing callbacks and blocks the back button while a restore query is
 * running. A restore can also be started from the menu.
 */
package com.obdeto.weighttracker.purchases;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.valrimex.library.widgets.basic.DroidButton;
import com.obdeto.weighttracker.R;

import utils.LanguageNameHelper;

import j1.k_2;
import j1.l_2;
import j1.o_2;

import app.activity.BillingActivity;

import prefs.PreferenceHelper;

import utils.NetworkHelper;

import dialog.DialogBuilderResult;

import logging.CrashLogger;

import java.util.List;

public class PurchaseActivity extends BillingActivity {

    View priceContainer;
    DroidButton offerPriceButton;
    DroidButton priceButton;
    /**
     * Set to true only by restorePurchases and reset to false by the billing callbacks, so back
     * navigation is blocked mainly while a restore runs.
     */
    private boolean processing = false;

    @Override
    public void initViews() {
        priceContainer = findViewById(R.id.price_container);
        offerPriceButton = (DroidButton) findViewById(R.id.offer_price);
        priceButton = (DroidButton) findViewById(R.id.price);
        // Stays hidden until a product query returns at least one item, so no price or tap target
        // shows before a purchase can start.
        priceContainer.setVisibility(View.GONE);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onBillingError(final int code) {
        // The callback may arrive off the main thread, so the state change and the snackbar run on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processing = false;
                // 7: item already owned
                if (code == 7) {
                    // For an owned item, a restore query re-reads the purchases and sets the flags
                    // instead of showing an error.
                    restorePurchases();
                } else {
                    showSnackbar(getString(R.string.error_billing_failed), -2);
                }
            }
        });
    }

    @Override
    public void onSetupFailed(int code) {
        // Only code 0 leads to the product query; any other code shows the billing error.
        if (code == 0) {
            querySkuDetails("inapp", new ListCallback<o_2>() {
                @Override
                public void onResult(List<o_2> list) {
                    // A null or empty list leaves the container hidden and processing unchanged.
                    if (list != null && list.size() > 0) {
                        processing = false;
                        final o_2 product = list.get(0);
                        // Example: if b() returns 4990000, the price is 4.99, which is doubled
                        // below to 9.98 and shown after the text from c() on the offer button.
                        double price = product.b() / 1000000.0;
                        // Reference price shown beside the offer is twice the actual price.
                        price = price * 2;
                        priceContainer.setVisibility(View.VISIBLE);
                        offerPriceButton.setText(product.c() + " " + LanguageNameHelper.formatNumber((float) price));
                        priceButton.setText(product.a());
                        // The listener captures the queried product, so a tap buys exactly the
                        // item that is shown.
                        priceButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beginPurchase(product, null, false);
                            }
                        });
                    }
                }
            }, "go_pro_lifetime");
        } else {
            showSnackbar(getString(R.string.error_billing_failed), -2);
        }
    }

    private void restorePurchases() {
        processing = true;
        // Queries purchases of type "inapp" and checks them against the developer_license string;
        // the callback resets processing whatever the result.
        queryPurchases("inapp", getString(R.string.developer_license), new ListCallback<l_2>() {
            @Override
            public void onResult(List<l_2> list) {
                processing = false;
                if (list != null && list.size() > 0) {
                    for (l_2 purchase : list) {
                        // The first purchase whose d() contains the product id sets both flags and
                        // ends the loop; if none matches, nothing is shown.
                        if (purchase.d().contains("go_pro_lifetime")) {
                            PreferenceHelper.putBoolean("app_value_1", true);
                            PreferenceHelper.putBoolean("app_value_3", true);
                            showSnackbar(getString(R.string.info_purchase_successful), -2);
                            return;
                        }
                    }
                } else {
                    DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_no_previous_purchases));
                }
            }
        });
    }

    @Override
    public void onPurchaseComplete(o_2 itemInformation, k_2 purchase, String signature, boolean isSetupComplete) {
        processing = false;
        // A purchase that fails matchesPurchase clears both flags, so an earlier true value is
        // withdrawn.
        if (!matchesPurchase(purchase, getString(R.string.developer_license))) {
            PreferenceHelper.putBoolean("app_value_1", false);
            PreferenceHelper.putBoolean("app_value_3", false);
            logEvent("Product", "Billing", "Invalid_Purchase");
            DialogBuilderResult.showMessage(this, getString(R.string.error_invalid_purchase));
            return;
        }
        PreferenceHelper.putBoolean("app_value_1", true);
        PreferenceHelper.putBoolean("app_value_3", true);
        showSnackbar(getString(R.string.info_purchase_successful), -2);
        logEvent("Product", "Billing", "Success");
        // Logged after the success event, with the value from a() as the label.
        logEvent("OrderIds", "Billing", purchase.a());
    }

    @Override
    public void onPurchaseFailed(int code) {
        processing = false;
        // 1: user cancelled
        if (code != 1) {
            CrashLogger.log("Billing Error: " + code);
            DialogBuilderResult.showMessage(getActivity(), getString(R.string.info_purchase_error_2));
        }

    }

    @Override
    public void onBackPressed() {
        if (processing) {
            showMessage(getString(R.string.info_back_button_disabled));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_purchases);
        setToolbarTitle(R.string.title_purchases);
        trackScreen("Purchases");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_purchases, getMenu());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_restore) {
            // Without a connection, the restore is skipped and the offline notice is shown.
            if (!NetworkHelper.isConnected()) {
                NetworkHelper.showNoConnection(this);
                return super.onOptionsItemSelected(item);
            }
            // A restore runs only when billingClient exists and its d() returns true; otherwise
            // the user is told that processing is under way. Every branch returns the superclass
            // result.
            if (billingClient != null && billingClient.d()) {
                restorePurchases();
            } else {
                showMessage(getString(R.string.info_processing));
                return super.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
