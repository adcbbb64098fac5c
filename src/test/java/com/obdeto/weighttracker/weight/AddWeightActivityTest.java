/*
 * Drives the add-weight screen with native graphics so real bitmaps can be written. Each test
 * stores a profile and an optional entry, opens the screen, sets a weight through the scale, and
 * saves. The checks cover the saved entry's derived values, goal achievement, back handling with a
 * photo, unit conversion and input checks. The helpers are package-level or public so other tests
 * reuse them; storeProfile is also called from the reminder test.
 */
package com.obdeto.weighttracker.weight;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.widgets.ScaleView;
import com.valrimex.library.widgets.complex.DroidDateTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import app.data.GoalDao;
import app.data.ProfileDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.Goal;
import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.WeightGoal;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddWeightActivityTest {

    /**
     * Taken once when the class loads, so all rows stored in a run share one base time, and tests
     * always run at or after it.
     */
    static final long NOW = System.currentTimeMillis();

    /** Ann's profile, a 30-year-old 170 cm woman's details a week old, with a 70 kg entry a minute ago unless withEntry is false. */
    public static void storeProfile(boolean withEntry) {
        Profile profile = new Profile();
        profile.setName("Ann");
        ProfileDao.insertProfile(profile);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // One extra day back means the 30th birthday has already passed, so the age is exactly 30.
        birth.add(Calendar.DATE, -1);
        UserDetails details = new UserDetails();
        details.setGender(1);
        details.setDateOfBirth(birth.getTimeInMillis());
        // Details dated a week ago, so the details row added on save becomes the latest before
        // now.
        details.setDateTime(NOW - 7L * 24 * 3600 * 1000);
        details.setHeight(170);
        details.setWeight(70);
        UserDetailsDao.insertUserDetails(details);
        if (withEntry) {
            UserSettings entry = new UserSettings();
            entry.setWeight(70);
            // -1 marks no previous weight; the last test expects the same value when no entry
            // existed.
            entry.setPreviousWeight(-1);
            entry.setDateTime(NOW - 60000);
            WeightTrackerDao.insert(entry);
        }
    }

    static AddWeightActivity open() {
        AddWeightActivity screen = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Drags the scale to the weight (the weight field has no keyboard). */
    static void enterWeight(Activity screen, float weight) {
        ((ScaleView) screen.findViewById(R.id.weight_scale)).setValue(weight, true);
    }

    static void save(Activity screen) {
        // The looper is idled so save work posted to the main thread runs before the checks.
        screen.findViewById(R.id.action_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the first tag (a built-in one) in the tag dialog, as a user does. */
    static void pickFirstTag(Activity screen) {
        screen.findViewById(R.id.tags_container).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 0 is the first tag; the positive button then confirms the choice.
        list.performItemClick(null, 0, 0);
        clickPositive();
    }

    /** Grants the permission, taps the photo button and answers the gallery with a picture. */
    static void pickPhoto(Activity screen) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Read permission is granted before the photo button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File source = new File(app.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 30 by 40 PNG is written to the cache as the gallery's answer. Native graphics mode
            // lets compress produce real bytes.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.add_view_photo).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The gallery result is the file URI of that PNG.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedEntryIsStoredWithItsTagsAndPhoto() throws Exception {
        storeProfile(true);
        AddWeightActivity screen = open();
        // The new weight field starts at the latest entry's 70.
        assertEquals("70", ((EditText) screen.findViewById(R.id.new_weight)).getText().toString());
        enterWeight(screen, 68.5f);
        pickFirstTag(screen);
        pickPhoto(screen);
        save(screen);

        ArrayList<UserSettings> entries = WeightTrackerDao.getAll();
        assertEquals(2, entries.size());
        // The new entry is the second row, after the stored one.
        UserSettings saved = entries.get(1);
        assertEquals(68.5f, saved.getWeight(), 0.01f);
        assertEquals(70f, saved.getPreviousWeight(), 0.01f);
        // BMI from 68.5 kg at 170 cm: 68.5 / (1.7 × 1.7) = 68.5 / 2.89 ≈ 23.70.
        assertEquals(23.7f, saved.getBmi(), 0.1f);
        // The first built-in tag is the morning tag.
        assertEquals(screen.getString(R.string.tag_morning), saved.tags.get(0).getTitle());
        assertTrue(new File(saved.getPhotoPath()).length() > 0);
        // The dated details row, and the reminder re-armed.
        assertEquals(68.5f, UserDetailsDao.getLatestBefore(System.currentTimeMillis()).getWeight(), 0.01f);
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void reachingTheWeightGoalMarksItAndShowsTheAchievement() {
        storeProfile(true);
        WeightGoal data = new WeightGoal();
        data.setGoalType(11);
        // Goal weight 69; the entry of 68 saved below reaches it.
        data.setGoalWeight(69);
        data.setTargetDate(NOW + 30L * 24 * 3600 * 1000);
        Goal goal = new Goal();
        goal.setType(1);
        // The goal is dated two minutes ago, one minute before the stored entry.
        goal.setDateTime(NOW - 120000);
        goal.setItem(new Gson().toJson(data));
        GoalDao.insertGoal(goal);
        AddWeightActivity screen = open();
        enterWeight(screen, 68f);
        save(screen);

        assertTrue(GoalDao.getAll().get(0).isAchieved());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.confetti));
        // The screen stays open while the achievement dialog shows. Closing the dialog finishes
        // the screen with RESULT_OK.
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.close_dialog).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void backClosesThePhotoThenAsksBeforeDiscardingAndDeletesIt() throws Exception {
        storeProfile(true);
        AddWeightActivity screen = open();
        pickPhoto(screen);
        // photoUri is package-visible, so the copied file's path is read directly.
        File photo = new File(screen.photoUri.getPath());
        assertTrue(photo.exists());
        // "View" opens the photo dialog; back first closes only that.
        screen.findViewById(R.id.add_view_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.photoDialog.isAdded());
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WeightPhoto"));
        // A second back with a photo asks before discarding; the screen stays open until the
        // positive button is pressed.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        clickPositive();
        assertTrue(screen.isFinishing());
        // Discarding deletes the copied photo, and only the stored entry remains.
        assertFalse(photo.exists());
        assertEquals(1, WeightTrackerDao.getAll().size());
    }

    /** Opens the new weight's unit list and picks a unit. */
    private static void pickUnit(Activity screen, int unit) {
        screen.findViewById(R.id.new_weight_unit).performClick();
        // The unit list shows as a popup window whose content is a ListView. The item view is
        // built from the adapter so the click carries a real view.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(unit, null, list), unit, unit);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchingUnitsConvertsFromThePreferredUnit() {
        // Preferred unit 1 shows pounds: 70 kg × 2.20462 ≈ 154.32.
        PreferenceHelper.putInt("default_weight_unit", 1);
        storeProfile(true);
        AddWeightActivity screen = open();
        EditText weight = screen.findViewById(R.id.new_weight);
        assertEquals(154.32f, Float.parseFloat(weight.getText().toString()), 0.01f);
        // Picking unit 0 converts back to 70, and the previous-weight field follows.
        pickUnit(screen, 0);
        assertEquals(70f, Float.parseFloat(weight.getText().toString()), 0.01f);
        assertEquals(70f, Float.parseFloat(((EditText) screen.findViewById(R.id.previous_weight)).getText().toString()), 0.01f);
        // The same unit again changes nothing.
        pickUnit(screen, 0);
        assertEquals(70f, Float.parseFloat(weight.getText().toString()), 0.01f);
    }

    @Test
    public void saveRefusesAWeightOutOfRangeAndAFutureDate() {
        storeProfile(true);
        AddWeightActivity screen = open();
        // 25 is refused with an error on the weight field.
        enterWeight(screen, 25f);
        save(screen);
        assertNotNull(((EditText) screen.findViewById(R.id.new_weight)).getError());
        // Adding a day to the view's own calendar moves the chosen date into the future, so this
        // save is refused too. The screen stays open with only the stored entry.
        enterWeight(screen, 68f);
        ((DroidDateTimeView) screen.findViewById(R.id.date_time)).getCalendar().add(Calendar.DATE, 1);
        save(screen);
        assertFalse(screen.isFinishing());
        assertEquals(1, WeightTrackerDao.getAll().size());
    }

    @Test
    public void withoutAnyEntryThePreviousWeightIsHiddenAndSavedAsNone() {
        storeProfile(false);
        AddWeightActivity screen = open();
        // With no entry stored, the previous-weight field is hidden, and the saved entry gets -1.
        assertEquals(View.GONE, screen.findViewById(R.id.previous_weight).getVisibility());
        enterWeight(screen, 68f);
        save(screen);
        assertEquals(-1f, WeightTrackerDao.getAll().get(0).getPreviousWeight(), 0f);
    }
}
