/*
 * Robolectric tests for the Google Fit connection screen. Connecting is checked to stop at the
 * premium prompt in an unpaid app without starting sign-in. Disconnecting is checked, from a state
 * prepared as already connected, to clear the connected flag and the data written to Fit and to
 * reset both labels.
 */
package com.obdeto.weighttracker.google_fit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.data.DataType;
import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fitapi.FitClients;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitActivityTest {

    private static String text(GoogleFitActivity activity, int id) {
        // The connect control and its caption are both read as TextView text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectIsBehindThePremiumCheck() {
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // Before any connection, the button offers to connect.
        assertEquals(activity.getString(R.string.label_connect), text(activity, R.id.connect));

        activity.findViewById(R.id.connect).performClick();

        // Play services answer available, so the click reaches the premium check: the unpaid app is offered Pro
        assertEquals(activity.getString(R.string.info_go_pro),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No activity was started for a result, so the sign-in flow was not launched.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Reading with a default of false, the assertion shows the flag was not set to true.
        assertFalse(PreferenceHelper.getBoolean("fit_connected", false));
        assertEquals(activity.getString(R.string.label_connect_to_fit), text(activity, R.id.connect_text));
    }

    @Test
    public void disconnectRemovesTheDataSentToFit() {
        Context app = RuntimeEnvironment.getApplication();
        // connected earlier: an account, the connected flag and a weight sent to Fit
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("authAccount", "ann@mail.example"));
        // The connected flag alone is enough for the screen to open in its disconnect state.
        PreferenceHelper.putBoolean("fit_connected", true);
        // A weight of 80 at time 1000 is written through the Fit client, and the check that
        // follows confirms it landed in the "google_fit" shared preferences, so their later
        // emptiness proves the removal.
        FitClients.getClient(app, GoogleSignIn.getLastSignedInAccount(app)).insertData(DataType.TYPE_WEIGHT, 1000L, 80);
        SharedPreferences fit = app.getSharedPreferences("google_fit", Context.MODE_PRIVATE);
        assertFalse(fit.getAll().isEmpty());
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // Because the flag is set, the same button offers to disconnect.
        assertEquals(activity.getString(R.string.label_disconnect), text(activity, R.id.connect));

        activity.findViewById(R.id.connect).performClick();

        // The default here is true, so a false result means the flag was actually written as false
        // and not left unset.
        assertFalse(PreferenceHelper.getBoolean("fit_connected", true));
        assertTrue(fit.getAll().isEmpty());
        assertEquals(activity.getString(R.string.label_connect), text(activity, R.id.connect));
        // After disconnecting, both the button and the caption are back to their connect wording.
        assertEquals(activity.getString(R.string.label_connect_to_fit), text(activity, R.id.connect_text));
    }
}
