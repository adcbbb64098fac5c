package com.obdeto.weighttracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.valrimex.library.plugins.DroidFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.data.ProfileDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.database.DatabaseProvider;
import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;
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
        DatabaseProvider.closeDb();
    }

    /** A profile of a 30-year-old woman with one weight entry, as profile creation stores it. */
    private static void storeProfile() {
        Profile profile = new Profile();
        profile.setName("Ann");
        ProfileDao.insertProfile(profile);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_YEAR, -1);
        UserDetails details = new UserDetails();
        details.setGender(1);
        details.setDateOfBirth(birth.getTimeInMillis());
        details.setDateTime(System.currentTimeMillis() - 60000);
        details.setHeight(170);
        details.setWeight(70);
        UserDetailsDao.insertUserDetails(details);
        UserSettings entry = new UserSettings();
        entry.setWeight(70);
        entry.setPreviousWeight(-1);
        entry.setDateTime(System.currentTimeMillis() - 60000);
        WeightTrackerDao.insert(entry);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Robolectric does not draw, so the drawer's closing slide is stepped here as a frame would. */
    private static void settle(WeightTrackerActivity main) {
        idle();
        main.drawerLayout.computeScroll();
        idle();
    }

    private static WeightTrackerActivity main(Intent intent) {
        storeProfile();
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static Fragment shown(WeightTrackerActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Opens the drawer and taps the row of the entry, as a user does. */
    private static void tap(WeightTrackerActivity main, int menuId) {
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        ExpandableListView list = main.findViewById(R.id.navigation_view);
        for (int pos = 0; pos < list.getCount(); pos++) {
            Object item = list.getItemAtPosition(pos);
            if (item instanceof MenuEntry && ((MenuEntry) item).getMenuId() == menuId) {
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
                settle(main);
                return;
            }
        }
        throw new AssertionError("no drawer row " + menuId);
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void startWithoutProfileOpensProfileCreation() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(CreateUserActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithProfileOpensMainScreenOnOverviewWithHeader() {
        storeProfile();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WeightTrackerActivity.class.getName(), intent.getComponent().getClassName());
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class, intent).setup().get();
        idle();
        assertTrue(shown(main) instanceof OverviewFragment);
        assertEquals("Ann", ((TextView) main.headerView.findViewById(R.id.name)).getText().toString());
        assertEquals("30, Female", ((TextView) main.headerView.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        WeightTrackerActivity main = main(null);
        tap(main, R.id.navigation_history);
        assertTrue(shown(main) instanceof WeightHistoryFragment);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        tap(main, R.id.navigation_trends);
        assertTrue(shown(main) instanceof WeightStatisticsFragment);
        tap(main, R.id.navigation_profile);
        assertEquals(UpdateUserActivity.class.getName(), nextStarted(main));
        tap(main, R.id.navigation_go_pro);
        assertEquals(PurchaseActivity.class.getName(), nextStarted(main));
        tap(main, R.id.navigation_settings);
        assertEquals(4785, shadowOf(main).getNextStartedActivityForResult().requestCode);
        tap(main, R.id.navigation_rate_app);
        assertTrue(nextStarted(main).endsWith("id=com.obdeto.weighttracker"));
        tap(main, R.id.navigation_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.navigation_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherAppOpensWhenInstalledElseAsksToInstall() {
        WeightTrackerActivity main = main(null);
        tap(main, R.id.navigation_health_calculator);
        assertNull(nextStarted(main));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nextStarted(main).contains("id=com.obdeto.healthcalculator"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.obdeto.compareapp";
        shadowOf(main.getPackageManager()).installPackage(app);
        tap(main, R.id.navigation_photo_comparison);
        assertTrue(nextStarted(main).contains("id=com.obdeto.compareapp"));
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void backClosesDrawerThenReturnsToOverview() {
        WeightTrackerActivity main = main(null);
        main.openMenuItem(R.id.navigation_history);
        idle();
        main.drawerLayout.openDrawer(GravityCompat.START, false);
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
        WeightTrackerActivity main = main(null);
        main.headerView.performClick();
        assertEquals(UpdateUserActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void menuIntentOpensThatEntryAlsoOnARunningScreen() {
        storeProfile();
        ActivityController<WeightTrackerActivity> controller = Robolectric.buildActivity(WeightTrackerActivity.class,
                WeightTrackerActivity.createMenuIntent(RuntimeEnvironment.getApplication(), R.id.navigation_trends)).setup();
        idle();
        assertTrue(shown(controller.get()) instanceof WeightStatisticsFragment);
        Intent again = WeightTrackerActivity.createMenuIntent(controller.get(), R.id.navigation_overview);
        // Single top: an open main screen gets the intent in onNewIntent.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        controller.newIntent(again);
        idle();
        assertTrue(shown(controller.get()) instanceof OverviewFragment);
    }

    @Test
    public void privacyPolicyShowsItsHtmlAsText() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        String text = ((TextView) policy.findViewById(R.id.label)).getText().toString();
        assertTrue(text.startsWith("Privacy Policy"));
        assertFalse(text.contains("<"));
    }

    @Test
    public void invalidDataScreenOpensFeedbackAndProfileCreation() {
        InvalidDateActivity screen = Robolectric.buildActivity(InvalidDateActivity.class).setup().get();
        screen.findViewById(R.id.contact_us).performClick();
        assertEquals(DroidFeedbackActivity.class.getName(), nextStarted(screen));
        screen.findViewById(R.id.create_user).performClick();
        assertEquals(CreateUserActivity.class.getName(), nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
