/*
 * Screen for linking the app's weight, height and body-fat data with Google Fit, or unlinking it.
 * The "fit_connected" preference is the shared state: it picks the labels in updateLabels and
 * decides whether a click on the connect button connects or disconnects. Connecting first checks
 * Play Services, then the premium gate, then asks for Fit permissions with request code 33001. The
 * answer arrives in onActivityResult, which sets the flag, starts and schedules sync and flips the
 * labels. Disconnecting clears the flag, disables Fit for the last signed-in account and resets
 * the labels.
 */
package com.obdeto.weighttracker.google_fit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrimex.library.widgets.basic.DroidButton;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerApplication;
import com.obdeto.weighttracker.misc.PrivacyPolicyActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

import setup.AppSetup;
import prefs.PreferenceHelper;
import dialogs.DialogUtils;
import dialog.DialogBuilderResult;
import base.ActivityHost;
import base.App;

import fitapi.FitClients;

public class GoogleFitActivity extends ActivityHost {

    /**
     * Returns true only when the status is SUCCESS. For any other status it returns false,
     * and first shows the platform's error dialog if the user can fix the problem.
     */
    public static boolean checkPlayServices(ActivityHost activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // The error dialog uses request code 2404; onActivityResult only acts on 33001, so
                // closing this dialog changes no state here.
                googleApiAvailability.getErrorDialog(activity, status, 2404).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Both views are looked up in initViews and are read by updateLabels, the click handler and
     * onActivityResult, so they must be assigned before any of those run.
     */
    DroidTextView connectText;
    DroidButton connectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_google_fit_sync);
        trackScreen("Google Fit");
    }

    @Override
    public void initViews() {
        connectText = (DroidTextView) findViewById(R.id.connect_text);
        connectButton = (DroidButton) findViewById(R.id.connect);
    }

    @Override
    public void updateLabels() {
        // The flag defaults to false, so a user who has never connected sees the connect prompt.
        if (PreferenceHelper.getBoolean("fit_connected", false)) {
            connectText.setText(R.string.label_connected);
            connectButton.setText(R.string.label_disconnect);
        } else {
            connectText.setText(R.string.label_connect_to_fit);
            connectButton.setText(R.string.label_connect);
        }
    }

    @Override
    public void setupListeners() {
        try {
            // Read and write access is requested for each of the three data types, and the same
            // options object is handed to the permission request. If building it throws, the catch
            // below leaves the connect button with no listener.
            final FitnessOptions fitOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
                    .build();
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("RestrictedApi")
                public void onClick(View view) {
                    // Play Services are checked before the flag, so neither connecting nor
                    // disconnecting happens without them.
                    if (!checkPlayServices(getActivity())) {
                        DialogBuilderResult.showMessage(getActivity(), getString(R.string.common_google_play_services_wear_update_text));
                        return;
                    }
                    if (!PreferenceHelper.getBoolean("fit_connected", false)) {
                        // The premium dialog shows only when the premium feature is switched on
                        // and the user lacks it; disconnecting is never gated.
                        if (WeightTrackerApplication.premiumEnabled && !App.isPremium()) {
                            DialogUtils.showPremiumDialog(getActivity());
                        } else {
                            // Code 33001 must match the check in onActivityResult, or a granted
                            // permission would never set the connected flag.
                            GoogleSignIn.requestPermissions(getActivity(),
                                    33001, GoogleSignIn.getLastSignedInAccount(getActivity()), fitOptions);
                        }
                    } else {
                        // The flag is cleared before the account lookup, so the screen counts as
                        // disconnected even when no signed-in account exists to disable.
                        PreferenceHelper.putBoolean("fit_connected", false);
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
                        if (account != null) {
                            FitClients.getClient(getActivity(), account).disableFit();
                        }
                        logEvent("Disconnected", "GoogleFit", null);

                        // These are the same texts as the disconnected branch of updateLabels, set
                        // directly so the screen updates at once.
                        connectText.setText(R.string.label_connect_to_fit);
                        connectButton.setText(R.string.label_connect);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.google_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSetup.openGoogleFit(getActivity());
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                logEvent("Privacy_Policy", "Application", "Google Fit");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed request leaves the flag false and the labels unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 33001) {
                PreferenceHelper.putBoolean("fit_connected", true);
                logEvent("Connected", "GoogleFit", null);
                // A sync is started now and a recurring one scheduled, and the current time is
                // then stored as the last sync time.
                AppSetup.startSync(this);
                AppSetup.scheduleSync(this);
                PreferenceHelper.putLong("last_fit_sync", System.currentTimeMillis());

                connectText.setText(R.string.label_connected);
                connectButton.setText(R.string.label_disconnect);
            }
        }
    }
}
