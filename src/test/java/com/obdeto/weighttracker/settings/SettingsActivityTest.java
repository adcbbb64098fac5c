/*
 * Checks the settings screen. Values picked in its spinners are stored in preferences and shown
 * again when the screen is reopened. Signing in for backup reveals the backup section, while
 * manual backup asks an unpaid user to go pro. Each link or menu item starts the expected
 * activity. Spinners are driven through their list popup, and started activities are read back
 * from the shadow in the order they were started.
 */
package com.obdeto.weighttracker.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.google_fit.GoogleFitActivity;
import com.obdeto.weighttracker.misc.PrivacyPolicyActivity;
import com.valrimex.library.plugins.DroidFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.BackgroundExecutor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferenceHelper;
import utils.DateFormatHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        // AsyncTask work started by the screen is run by Robolectric's background executor.
        ShadowPausedAsyncTask.overrideExecutor(BackgroundExecutor::runInBackground);
    }

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicking the spinner opens its list popup. The item click on the popup's list picks the
     * zero-based position as a user tap would.
     */
    private static void pick(Activity activity, int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, position, position);
    }

    private static String nextScreen(ShadowActivity activity) {
        // Takes the oldest started activity not yet read, so calls must follow the order of the
        // clicks. It throws if none was started or the intent has no component.
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void changedSettingsAreStoredAndReadBack() {
        // The controller is kept so the activity can be fetched again after the language change
        // recreates it.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        pick(activity, R.id.weight_unit, 1);
        pick(activity, R.id.date_format, 1);
        activity.findViewById(R.id.enable_reminders).performClick();
        // Position 2 in the language list gives French, as the assertions below show.
        pick(activity, R.id.default_language, 2);

        assertEquals(1, PreferenceHelper.getInt("default_weight_unit", 0));
        assertFalse(PreferenceHelper.getBoolean("enable_reminders", true));
        assertEquals("fr", PreferenceHelper.getString("selected_language", ""));
        // Choosing the language also changes the process's default Locale.
        assertEquals("fr", Locale.getDefault().getLanguage());
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5);
        // Date format position 1 puts the month first, then the day, then the year, matching the
        // MM-dd-yyyy text checked below.
        assertEquals("03-05-2024", DateFormatHelper.formatDate(day));
        // the language change rebuilt the screen; leaving it tells the main screen to rebuild too
        activity = controller.get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());

        SettingsActivity again = open();
        // Reopening reads the stored values back into the spinners' text.
        assertEquals("Pounds (lb)", ((TextView) again.findViewById(R.id.weight_unit)).getText().toString());
        assertEquals("MM-dd-yyyy", ((TextView) again.findViewById(R.id.date_format)).getText().toString());
        assertEquals("Français", ((TextView) again.findViewById(R.id.default_language)).getText().toString());
        // With French chosen, the translate row is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.translate).getVisibility());
    }

    @Test
    public void signInForBackupThenManualBackupIsBehindThePremiumCheck() {
        SettingsActivity activity = open();
        TextView email = activity.findViewById(R.id.email_id);
        // Before sign-in, the email row shows the not-logged-in hint and the backup section is
        // hidden.
        assertEquals(activity.getString(R.string.info_not_logged_in_backup), email.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.backup_container).getVisibility());

        email.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.log_in).performClick();
        // The log-in button starts an account chooser for a result. The answer is an intent
        // carrying the authAccount extra, as a chooser would return.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann@mail.example"));
        ShadowLooper.idleMainLooper();
        assertEquals("ann@mail.example", email.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backup_container).getVisibility());
        // automatic backup is a paid feature: the unpaid user does not see it
        assertEquals(View.GONE, activity.findViewById(R.id.container3).getVisibility());

        // Manual sync for the unpaid user shows the go-pro message and no progress.
        activity.findViewById(R.id.sync_now).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.info_go_pro), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_view).getVisibility());
    }

    @Test
    public void linksAndMenuOpenTheirPages() {
        SettingsActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.google_fit).performClick();
        assertEquals(GoogleFitActivity.class.getName(), nextScreen(shadow));
        activity.findViewById(R.id.request_feature).performClick();
        assertEquals(DroidFeedbackActivity.class.getName(), nextScreen(shadow));
        activity.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextScreen(shadow));

        // The market link resolves only once a ResolveInfo is registered for it, so the rate
        // button finds an app to handle it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        activity.findViewById(R.id.rate_app).performClick();
        assertEquals(store.getData(), shadow.getNextStartedActivity().getData());

        // The translate dialog's positive button starts a chooser, whose wrapped EXTRA_INTENT is
        // the SENDTO email intent.
        activity.findViewById(R.id.translate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent email = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());

        ActionMenuView menu = activity.findViewById(R.id.action_view);
        // Toolbar menu items are fired by id rather than clicked as views.
        menu.getMenu().performIdentifierAction(R.id.action_more, 0);
        assertEquals("play.google.com", shadow.getNextStartedActivity().getData().getHost());
        menu.getMenu().performIdentifierAction(R.id.action_facebook, 0);
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
    }
}
