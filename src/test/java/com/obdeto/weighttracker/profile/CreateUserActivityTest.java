/*
 * Robolectric tests for the three-page onboarding screen that creates a user. A full pass stores
 * the profile, the dated user details and the first weight entry, then opens the splash screen.
 * Invalid input is shown on the failing field, and the pager moves back to that field's page.
 * Signing in either restores a backup read from the Firebase database under a key derived from the
 * email, or fills the name and keeps the creation form.
 */
package com.obdeto.weighttracker.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.splash.SplashScreenActivity;
import com.obdeto.weighttracker.widgets.ScaleView;
import com.obdeto.weighttracker.widgets.VerticalScaleView;
import com.obdeto.weighttracker.widgets.ViewPager;
import com.valrimex.library.widgets.basic.DroidTextSwitch;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.BackgroundExecutor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import app.data.ProfileDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest {

    private CreateUserActivity activity;

    @Before
    public void setUp() {
        // AsyncTask background work is routed through Robolectric's BackgroundExecutor before the
        // activity is built, and idling the main looper afterwards runs whatever setup posted.
        ShadowPausedAsyncTask.overrideExecutor(BackgroundExecutor::runInBackground);
        activity = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void pickBirthDate(int yearsFromNow) {
        activity.findViewById(R.id.dateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        // The picked date keeps today's month and day and shifts only the year, so yearsFromNow of
        // −11 makes an age of exactly 11.
        picker.updateDate(date.get(Calendar.YEAR) + yearsFromNow, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void createOnLastPage() {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Jumping to the last page first makes the create button validate every page; the tests
        // then read which page the pager returns to.
        activity.findViewById(R.id.create_user).performClick();
    }

    private void signIn(String email) {
        activity.findViewById(R.id.log_in_label).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.log_in).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started chooser intent is answered with RESULT_OK and the email as "authAccount",
        // standing in for the account picked by the user.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", email));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void threePagesStoreProfileDetailsAndFirstEntry() {
        ((EditText) activity.findViewById(R.id.displayName)).setText("Ann");
        View next = activity.findViewById(R.id.create_user);
        next.performClick();
        ((ScaleView) activity.findViewById(R.id.weight_scale)).setValue(80, true);
        // Each click on create_user moves to the next page until the last one, where it creates
        // the user.
        next.performClick();
        // 160 cm shown in inches
        ((DroidTextSwitch) activity.findViewById(R.id.height_unit)).getChildAt(1).performClick();
        next.performClick();

        assertEquals("Ann", ProfileDao.getProfile().getName());
        UserDetails details = UserDetailsDao.getLatestBefore(System.currentTimeMillis() + 1000);
        assertEquals(80, details.getWeight(), 0.01);
        // 160 cm in inches: 160 / 2.54 ≈ 62.99, stored as 63 together with height unit 1.
        assertEquals(63, details.getHeight(), 0.1);
        assertEquals(1, details.getHeightUnit());
        // No birth date was picked, so the age 15 comes from the date the screen starts with.
        assertEquals(15, details.getAge());
        UserSettings entry = WeightTrackerDao.getLatestBefore(System.currentTimeMillis() + 1000);
        assertEquals(80, entry.getWeight(), 0.01);
        // The first entry has no earlier weight, which is stored as −1.
        assertEquals(-1, entry.getPreviousWeight(), 0);
        // 80 kg at 1.60 m gives a BMI of 80 / 2.56 = 31.25.
        assertTrue(entry.getBmi() > 30);
        assertEquals(1, PreferenceHelper.getInt("default_height_unit", 0));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongFieldShowsItsErrorAndNothingIsStored() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        EditText name = activity.findViewById(R.id.displayName);
        EditText birthDate = activity.findViewById(R.id.dateOfBirth);

        createOnLastPage();
        assertEquals(activity.getString(R.string.error_enter_the_field), name.getError().toString());
        // The empty name sends the pager back to the first page.
        assertEquals(0, pager.getCurrentItem());

        name.setText("Ann");
        pickBirthDate(1);
        createOnLastPage();
        // A date one year ahead is refused as a future date.
        assertEquals(activity.getString(R.string.error_future_date_selected), birthDate.getError().toString());

        pickBirthDate(-11);
        createOnLastPage();
        assertEquals(activity.getString(R.string.error_minimum_age_must_be_12), birthDate.getError().toString());
        // An age of 11 is under the minimum of 12, and the pager returns to the first page, where
        // the birth date is.
        assertEquals(0, pager.getCurrentItem());

        pickBirthDate(-30);
        ((ScaleView) activity.findViewById(R.id.weight_scale)).setValue(20, true);
        createOnLastPage();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_weight).getVisibility());
        // A 20 kg weight shows the weight error and moves the pager to the second page.
        assertEquals(1, pager.getCurrentItem());

        ((ScaleView) activity.findViewById(R.id.weight_scale)).setValue(70, true);
        ((VerticalScaleView) activity.findViewById(R.id.height_scale)).setValue(260, true);
        createOnLastPage();
        assertEquals(View.GONE, activity.findViewById(R.id.error_weight).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_height).getVisibility());
        // Once the weight is fixed its error is hidden, and a 260 height error moves the pager to
        // the third page.
        assertEquals(2, pager.getCurrentItem());
        // None of the failed attempts stored a profile.
        assertNull(ProfileDao.getProfile());
    }

    @Test
    public void signInRestoresTheBackupAndOpensTheApp() throws Exception {
        Profile profile = new Profile();
        profile.setName("Bob");
        UserSettings entry = new UserSettings();
        entry.setWeight(90);
        entry.setDateTime(System.currentTimeMillis() - 60000);
        ArrayList<UserSettings> entries = new ArrayList<>();
        entries.add(entry);
        DatabaseReference backup = FirebaseDatabase.getInstance().getReference().child("app_data").child("users")
                .child(UUID.nameUUIDFromBytes("bob@mail.example".getBytes("UTF-8")).toString());
        backup.child("PROFILE_DETAILS").setValue(profile);
        backup.child("WEIGHT_TRACKER").setValue(entries);

        signIn("bob@mail.example");

        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bob", ProfileDao.getProfile().getName());
        // The restored entry is dated a minute back, so it is found as the latest one before now.
        assertEquals(90, WeightTrackerDao.getLatestBefore(System.currentTimeMillis()).getWeight(), 0.01);
    }

    @Test
    public void signInWithoutBackupFillsTheNameAndKeepsCreating() {
        signIn("ann.lee@mail.example");
        // After a sign-in that finds no backup, the login area is hidden but the form stays
        // usable.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.log_in_container).getVisibility());
        // The name is taken from the part of the email before the "@".
        assertEquals("ann.lee", ((EditText) activity.findViewById(R.id.displayName)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is opened and no profile is stored until the user finishes creating one.
        assertNull(ProfileDao.getProfile());
    }
}
