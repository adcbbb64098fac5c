/*
 * Robolectric tests for the goal screens: choosing lose or gain, creating, viewing and deleting a
 * weight goal, rejecting goals that cannot be reached, keeping a half-entered goal across
 * lifecycle changes, and saving and updating a macro goal. Each weight-goal test first stores a
 * user profile and a first weight entry, because the screen works from the current weight and the
 * maintenance calories. Results are checked through the activity's result code and by reading
 * goals back from GoalDao as JSON items parsed with Gson, where type 1 holds the weight goal and
 * type 4 the macro goal.
 */
package com.obdeto.weighttracker.goals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.obdeto.weighttracker.R;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import app.data.GoalDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.Goal;
import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.MacroGoal;
import goaldata.WeightGoal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalScreensTest {

    /**
     * JUnit builds a new instance for every test, so this captures the zone as it was before setUp
     * switches it to UTC, and tearDown restores it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Day counts in UTC, free of a daylight saving change; the JVM's zone is given back after. */
    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** A man of 30, 180 cm, lightly active, weighing 80 kg. */
    private static void storeUser() {
        // The birth date is 30 years and one more day back, so the birthday has already passed
        // today and a whole-year age count gives 30 on any run day.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_YEAR, -1);
        UserDetails details = new UserDetails();
        details.setDateOfBirth(birth.getTimeInMillis());
        // Both records are dated a minute in the past so that queries bounded by the current time
        // find them.
        details.setDateTime(System.currentTimeMillis() - 60000);
        details.setHeight(180);
        details.setWeight(80);
        details.setActivityLevel(1);
        // Two stores are filled: the user details that the calorie math reads, and an 80 kg entry
        // as the current weight.
        UserDetailsDao.insertUserDetails(details);
        UserSettings entry = new UserSettings();
        entry.setWeight(80);
        entry.setDateTime(System.currentTimeMillis() - 60000);
        WeightTrackerDao.insert(entry);
    }

    private static WeightGoalActivity openWeightGoal(int mode, int type, Goal goal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightGoalActivity.class)
                .putExtra("droid_intent_type", mode).putExtra("droid_intent_sub_type", type).putExtra("droid_intent_item", goal);
        // setup() takes the activity through create, start and resume, so the fields are already
        // filled from the intent extras when the test reads them.
        return Robolectric.buildActivity(WeightGoalActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the goal date that many days ahead in the date dialog. */
    private static void pickGoalDate(Activity activity, int days) {
        // Clicking the date field opens the picker, which is then taken as the latest dialog
        // shown.
        activity.findViewById(R.id.goal_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // Calendar gives a zero-based month, and the picker is fed the same convention.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks posted by the OK click, so the date field is
        // updated before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    private static Goal latest(int type) {
        // The bound is one second past now, so a goal saved a moment ago still counts as the
        // latest one.
        return GoalDao.getPreviousGoal(type, System.currentTimeMillis() + 1000, false);
    }

    @Test
    public void chooseGoalReturnsLoseOrGain() {
        ChooseGoalActivity activity = Robolectric.buildActivity(ChooseGoalActivity.class).setup().get();
        activity.findViewById(R.id.gain_weight).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The gain button ends the screen right away with RESULT_OK and type 12 in the result
        // intent, with no other input.
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("droid_intent_type", 0));
    }

    @Test
    public void weightGoalIsCreatedWithItsCalorieTargetThenViewedAndDeleted() {
        storeUser();
        WeightGoalActivity activity = openWeightGoal(6941, 11, null);
        // 3 kg in 15 days: 3850 / 15 * 3 = 770 kcal a day below the 2406 kcal that keep 77 kg
        assertEquals("77", text(activity, R.id.goal_weight));
        // With the goal weight proposed at 77, the calorie target shown is 2406 − 770 = 1636.
        assertEquals("1636", ((DroidValueUnitView) activity.findViewById(R.id.goal_rdi)).getValueView().getText().toString());
        activity.findViewById(R.id.action_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Gson gson = new Gson();
        // One save writes two goals: the weight goal itself and a macro goal that carries its
        // calorie target.
        WeightGoal weightGoal = gson.fromJson(latest(1).getItem(), WeightGoal.class);
        assertEquals(77, weightGoal.getGoalWeight(), 0.01);
        assertEquals(11, weightGoal.goalType);
        MacroGoal macro = gson.fromJson(latest(4).getItem(), MacroGoal.class);
        assertEquals(1636, macro.getCalories());
        assertEquals(45, macro.getProteinPercent());
        // Fat grams come from the 30 percent share of 1636 kcal at 9 kcal per gram: 0.30 × 1636 /
        // 9 ≈ 54.53.
        assertEquals(30 * 1636 / 900f, macro.getFatGrams(), 0.01);

        // Opened with mode 6942 and the stored goal, the screen shows that goal read-only, which
        // the disabled weight field confirms.
        WeightGoalActivity view = openWeightGoal(6942, 11, latest(1));
        assertEquals("77", text(view, R.id.goal_weight));
        assertFalse(view.findViewById(R.id.goal_weight).isEnabled());
        shadowOf(view).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs from the dialog's positive button; idling the looper lets it finish
        // before the result and the store are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertNull(latest(1));
    }

    @Test
    public void weightGoalChecksRejectWrongGoals() {
        storeUser();
        WeightGoalActivity activity = openWeightGoal(6941, 11, null);
        EditText goalWeight = activity.findViewById(R.id.goal_weight);
        EditText goalDate = activity.findViewById(R.id.goal_date);

        // 20 kg in 15 days is more than half the maintenance calories a day
        setText(activity, R.id.goal_weight, "60");
        activity.findViewById(R.id.action_button).performClick();
        // 60 kg is rejected as out of reach, while 20 kg below gets the general invalid-value
        // error instead.
        assertEquals(activity.getString(R.string.error_weight_goal_not_achievable), goalWeight.getError().toString());
        setText(activity, R.id.goal_weight, "20");
        activity.findViewById(R.id.action_button).performClick();
        assertEquals(activity.getString(R.string.error_enter_valid_value), goalWeight.getError().toString());
        // a loss goal above the current weight
        setText(activity, R.id.goal_weight, "85");
        activity.findViewById(R.id.action_button).performClick();
        // A loss goal above the current 80 kg has to keep the screen open; the test checks only
        // that it does not finish.
        assertFalse(activity.isFinishing());

        setText(activity, R.id.goal_weight, "79");
        pickGoalDate(activity, 3);
        activity.findViewById(R.id.action_button).performClick();
        // A 1 kg loss is within reach, but a date only 3 days ahead is refused with its own date
        // error on the date field.
        assertEquals(activity.getString(R.string.error_weight_goal_date), goalDate.getError().toString());
        assertFalse(activity.isFinishing());
        // None of the rejected attempts may leave a weight goal in the store.
        assertNull(latest(1));
    }

    @Test
    public void pickedGoalOutlivesLeavingTheScreenAndARotation() {
        storeUser();
        // The activity is built without extras, and the controller is kept so the test can drive
        // lifecycle steps and a recreation.
        ActivityController<WeightGoalActivity> controller = Robolectric.buildActivity(WeightGoalActivity.class).setup();
        WeightGoalActivity activity = controller.get();
        setText(activity, R.id.goal_weight, "75");
        pickGoalDate(activity, 30);
        String date = text(activity, R.id.goal_date);

        // A full pause-to-resume cycle on the same instance has to leave both entered values in
        // place.
        controller.pause().stop().restart().start().resume();
        assertEquals("75", text(activity, R.id.goal_weight));
        assertEquals(date, text(activity, R.id.goal_date));
        // recreate() replaces the instance, so the values after it must be read through
        // controller.get() and not the old reference.
        controller.recreate();
        assertEquals("75", text(controller.get(), R.id.goal_weight));
        assertEquals(date, text(controller.get(), R.id.goal_date));
    }

    @Test
    public void macroGoalShowsLiveGramsAndIsSavedThenUpdated() throws Exception {
        MacroGoalActivity activity = Robolectric.buildActivity(MacroGoalActivity.class).setup().get();
        setText(activity, R.id.calories, "2200");
        setText(activity, R.id.fat, "30");
        setText(activity, R.id.carb, "40");
        setText(activity, R.id.protein, "30");
        // Grams are refreshed as percentages are typed: fat 2200 × 0.30 / 9 = 73.33 and carbs 2200
        // × 0.40 / 4 = 220.
        assertEquals("73.33", text(activity, R.id.fat_gm));
        assertEquals("220", text(activity, R.id.carb_gm));
        activity.findViewById(R.id.add_goal).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The short pause puts the second save at least a few milliseconds after the first.
        Thread.sleep(5);
        MacroGoalActivity again = Robolectric.buildActivity(MacroGoalActivity.class).setup().get();
        // A new screen starts with the previously saved calories filled in.
        assertEquals("2200", text(again, R.id.calories));
        setText(again, R.id.calories, "1800");
        again.findViewById(R.id.add_goal).performClick();
        MacroGoal saved = new Gson().fromJson(latest(4).getItem(), MacroGoal.class);
        assertEquals(1800, saved.getCalories());
        // Protein grams follow the new calories: 1800 × 0.30 / 4 = 135.
        assertEquals(135, saved.getProteinGrams(), 0.01);
        // Saving again updated the stored macro goal and did not add a second one.
        assertEquals(1, GoalDao.getAll().size());
    }

    @Test
    public void macroSplitMustAddUpToHundred() {
        MacroGoalActivity activity = Robolectric.buildActivity(MacroGoalActivity.class).setup().get();
        setText(activity, R.id.calories, "2000");
        setText(activity, R.id.carb, "50");
        // With only carbs at 50 percent, the split does not reach 100, so the gram field shows the
        // placeholder string and no number.
        assertEquals(activity.getString(R.string.string_placeholder), text(activity, R.id.carb_gm));
        activity.findViewById(R.id.add_goal).performClick();
        // The refusal is reported by a toast, not by a field error, and the screen stays open with
        // nothing stored.
        assertEquals(activity.getString(R.string.error_macro_invalid_split), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(latest(4));
    }
}
