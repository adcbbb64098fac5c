/*
 * Drives the main activity and the screens around it: splash routing with and without a stored
 * profile, the navigation drawer's entries, home and back, the menu intent, the privacy policy,
 * and the invalid data screen with its feedback form. main stores a profile through
 * AddWeightActivityTest and starts WeightTrackerActivity. tap opens the drawer and clicks the row
 * whose MenuEntry has the given id, then settle lets the drawer close. nextStarted takes the next
 * started intent and names it by class, or by its data string when it has no component, which is
 * how links are checked.
 */
package com.obdeto.weighttracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.obdeto.weighttracker.misc.InvalidDateActivity;
import com.obdeto.weighttracker.misc.PrivacyPolicyActivity;
import com.obdeto.weighttracker.profile.CreateUserActivity;
import com.obdeto.weighttracker.profile.UpdateUserActivity;
import com.obdeto.weighttracker.purchases.PurchaseActivity;
import com.obdeto.weighttracker.settings.SettingsActivity;
import com.obdeto.weighttracker.splash.SplashScreenActivity;
import com.obdeto.weighttracker.weight.AddWeightActivityTest;
import com.valrimex.library.plugins.DroidFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.BackgroundExecutor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.weight.ui.WeightHistoryFragment;
import app.weight.ui.WeightStatisticsFragment;
import b3.MenuEntry;
import overview.OverviewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Here AsyncTask work goes to Robolectric's background executor instead of running inline
        // on the caller.
        ShadowPausedAsyncTask.overrideExecutor(BackgroundExecutor::runInBackground);
    }

    private static void idle() {
        // One second of the main looper's clock, so posted and delayed UI work has run before
        // anything is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Robolectric does not draw, so the drawer's slide is stepped here as a frame would. */
    private static void settle(WeightTrackerActivity main) {
        idle();
        // computeScroll steps the drawer's slide as a drawn frame would; idling on each side runs
        // what the open or close posted and what the step leads to.
        main.drawerLayout.computeScroll();
        idle();
    }

    private static WeightTrackerActivity main() {
        AddWeightActivityTest.storeProfile(true);
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(WeightTrackerActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the drawer and taps the row of the entry, as a user does. */
    private static void tap(WeightTrackerActivity main, int menuId) {
        // Opened without animation, so its rows are there to click at once.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        ExpandableListView list = main.findViewById(R.id.navigation_view);
        for (int pos = 0; pos < list.getCount(); pos++) {
            Object item = list.getItemAtPosition(pos);
            if (item instanceof MenuEntry && ((MenuEntry) item).getMenuId() == menuId) {
                // The row view is made fresh from the adapter and clicked through the list, which
                // calls its item click listener with the row's position and id as a tap would.
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
                settle(main);
                return;
            }
        }
        // A missing entry fails here instead of passing quietly.
        throw new AssertionError("no drawer row " + menuId);
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void startWithoutProfileOpensProfileCreation() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher is the splash screen; with no profile stored it routes to
        // profile creation and finishes itself.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertEquals(CreateUserActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithProfileOpensMainScreenOnOverviewWithHeader() {
        AddWeightActivityTest.storeProfile(true);
        // storeProfile(true) gives the profile the header shows; the splash's started intent is
        // handed to the main screen as it would be.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WeightTrackerActivity.class.getName(), intent.getComponent().getClassName());
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class, intent).setup().get();
        idle();
        assertTrue(shown(main) instanceof OverviewFragment);
        assertEquals("Ann", ((TextView) main.headerView.findViewById(R.id.name)).getText().toString());
        // Age and gender of the stored profile, joined by a comma.
        assertEquals("30, Female", ((TextView) main.headerView.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        WeightTrackerActivity main = main();
        tap(main, R.id.navigation_history);
        assertTrue(shown(main) instanceof WeightHistoryFragment);
        // Picking an entry closes the drawer as well as swapping the fragment.
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        tap(main, R.id.navigation_trends);
        assertTrue(shown(main) instanceof WeightStatisticsFragment);
        tap(main, R.id.navigation_profile);
        // Profile and upgrade start other activities; settings is started for a result under
        // request code 4785.
        assertEquals(UpdateUserActivity.class.getName(), nextStarted(main));
        tap(main, R.id.navigation_go_pro);
        assertEquals(PurchaseActivity.class.getName(), nextStarted(main));
        tap(main, R.id.navigation_settings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(4785, settings.requestCode);
        tap(main, R.id.navigation_rate_app);
        // The rate entry starts a link ending in the app's own package id, and share goes through
        // a chooser.
        assertTrue(nextStarted(main).endsWith("id=com.obdeto.weighttracker"));
        tap(main, R.id.navigation_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.navigation_exit);
        // Exit finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherAppOpensWhenInstalledElseAsksToInstall() {
        WeightTrackerActivity main = main();
        tap(main, R.id.navigation_health_calculator);
        // With the other app not installed nothing starts; a dialog asks first, and its positive
        // button starts a link naming that package.
        assertNull(nextStarted(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nextStarted(main).contains("id=com.obdeto.healthcalculator"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.obdeto.compareapp";
        // Installed through the shadow package manager, the next app's entry starts an intent
        // naming its package at once, and the latest dialog is still the earlier one, so no new
        // dialog appeared.
        shadowOf(main.getPackageManager()).installPackage(app);
        tap(main, R.id.navigation_photo_comparison);
        assertTrue(nextStarted(main).contains("id=com.obdeto.compareapp"));
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void homeOpensTheDrawerAndBackClosesItThenReturnsToOverview() {
        WeightTrackerActivity main = main();
        main.openMenuItem(R.id.navigation_history);
        idle();
        // Home, clicked as a menu item, opens the drawer; settle lets the slide finish before
        // isDrawerOpen is read.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Back first only closes the open drawer and leaves history shown; the next back returns
        // to the overview, and a third on the overview finishes the activity.
        main.onBackPressed();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof WeightHistoryFragment);
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof OverviewFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void headerOpensProfile() {
        WeightTrackerActivity main = main();
        main.headerView.performClick();
        assertEquals(UpdateUserActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void menuIntentOpensThatEntry() {
        AddWeightActivityTest.storeProfile(true);
        // The menu intent names the entry to show first, so the activity opens on trends instead
        // of the overview.
        ActivityController<WeightTrackerActivity> controller = Robolectric.buildActivity(WeightTrackerActivity.class,
                WeightTrackerActivity.createMenuIntent(RuntimeEnvironment.getApplication(), R.id.navigation_trends)).setup();
        idle();
        assertTrue(shown(controller.get()) instanceof WeightStatisticsFragment);
    }

    @Test
    public void privacyPolicyShowsItsHtmlAsText() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        String text = ((TextView) policy.findViewById(R.id.label)).getText().toString();
        // The text starts with the heading and holds no '<', so the policy's HTML was rendered as
        // text, not shown as markup.
        assertTrue(text.startsWith("Privacy Policy"));
        assertFalse(text.contains("<"));
    }

    @Test
    public void invalidDataScreenOpensFeedbackAndProfileCreation() {
        InvalidDateActivity screen = Robolectric.buildActivity(InvalidDateActivity.class).setup().get();
        // Contact us opens the feedback form; sending it starts an ACTION_SENDTO intent with the
        // typed text and finishes the form.
        screen.findViewById(R.id.contact_us).performClick();
        Intent feedback = shadowOf(screen).getNextStartedActivity();
        assertEquals(DroidFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        DroidFeedbackActivity form = Robolectric.buildActivity(DroidFeedbackActivity.class, feedback).setup().get();
        ((EditText) form.findViewById(R.id.droid_feedback_text)).setText("Crashes on save");
        form.findViewById(R.id.droid_feedback_send).performClick();
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Crashes on save", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(form.isFinishing());
        // Create user starts profile creation and finishes the invalid data screen.
        screen.findViewById(R.id.create_user).performClick();
        assertEquals(CreateUserActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
