/*
 * Drives sign-in from the settings screen under Robolectric twice: first with no active network,
 * then online with the account chooser answered as cancelled. It checks the dialog text, the
 * signed-out state, the hidden progress view and that back still finishes the screen.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SignInActivity's failures, through the settings screen's "sign in for backup". */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Taps the account row, then the log-in button in the dialog that tap opens; idling the main
     * looper runs the posted work before the caller asserts.
     */
    private static void signIn(SettingsActivity activity) {
        activity.findViewById(R.id.email_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.log_in).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shownMessage() {
        // Reads whichever dialog was shown last, so it must be called after the dialog under test
        // appears.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void offlineOrCancelledSignInLeavesNobodySignedIn() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved so the second attempt can go back online after the
        // offline one.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        signIn(activity);
        // offline: onAuthError with the no-internet text, and no account chooser
        assertEquals(activity.getString(R.string.error_no_internet), shownMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        signIn(activity);
        // Online, sign-in starts an activity for result; answering it with RESULT_CANCELED and no
        // data plays a user backing out of the chooser, and idling the looper lets the activity
        // handle that result before the checks.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();

        // cancelled: the authentication error, nobody signed in, the progress gone and back free again
        assertEquals(activity.getString(R.string.error_authentication), shownMessage());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(activity.getString(R.string.info_not_logged_in_backup),
                ((TextView) activity.findViewById(R.id.email_id)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
