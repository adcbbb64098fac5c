/*
 * Tests for the overview screen shown in WeightTrackerActivity's frame_container. Entries stored
 * by WeightHistoryFragmentTest.store are checked for weight, BMI, chart and tip. A dated details
 * row with no entry leads to InvalidDateActivity. The tests also cover the screens the buttons and
 * menu open, and the goal states: in progress, reached, and ended without being reached. setUp
 * makes AsyncTasks run inline, so the data has loaded by the time main() returns. goal() stores a
 * Goal whose item is a WeightGoal serialized with Gson.
 */
package overview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;
import com.obdeto.weighttracker.goals.ChooseGoalActivity;
import com.obdeto.weighttracker.goals.WeightGoalActivity;
import com.obdeto.weighttracker.misc.InvalidDateActivity;
import com.obdeto.weighttracker.purchases.PurchaseActivity;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.data.GoalDao;
import app.data.UserDetailsDao;
import app.model.Goal;
import app.model.UserDetails;
import app.weight.ui.WeightStatisticsFragment;
import goaldata.WeightGoal;

import static app.weight.ui.WeightHistoryFragmentTest.main;
import static app.weight.ui.WeightHistoryFragmentTest.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewFragmentTest {

    /**
     * Captured once, so every date the tests build shares the same base time.
     */
    static final long NOW = System.currentTimeMillis();
    static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        // Running the paused AsyncTask executor on the calling thread makes background loads
        // finish synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void goal(int type, float start, float goalWeight, long targetDate) {
        WeightGoal data = new WeightGoal();
        data.setGoalType(type);
        data.setCurrentWeight(start);
        data.setGoalWeight(goalWeight);
        data.setTargetDate(targetDate);
        Goal goal = new Goal();
        // Type 1 matches the type passed to getPreviousGoal in the reached-goal test.
        goal.setType(1);
        goal.setItem(new Gson().toJson(data));
        // The goal is created ten days before NOW, so it starts before every target date used
        // here.
        goal.setDateTime(NOW - 10 * DAY);
        GoalDao.insertGoal(goal);
    }

    static View view(Activity main, int id) {
        // Searching inside frame_container finds the fragment's view rather than a view with the
        // same id elsewhere in the activity.
        return main.findViewById(R.id.frame_container).findViewById(id);
    }

    static String text(Activity main, int id) {
        View view = view(main, id);
        // A DroidValueUnitView keeps its value and unit in separate views, so only the value text
        // is compared.
        return (view instanceof DroidValueUnitView ? ((DroidValueUnitView) view).getValueView() : (TextView) view)
                .getText().toString();
    }

    static String next(Activity main) {
        // Each call takes the next started intent off Robolectric's queue, so repeated calls walk
        // through launches in order.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsWeightBmiAndChartOfTheEntries() {
        store();
        WeightTrackerActivity main = main();
        assertEquals("71", text(main, R.id.weight));
        // details: 70 kg / 1.7 m squared
        assertEquals("24.2", text(main, R.id.bmi));
        assertEquals(View.VISIBLE, view(main, R.id.day_chart_container).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.weight_goal_set).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.tip_container).getVisibility());
        view(main, R.id.close_tip).performClick();
        assertEquals(View.GONE, view(main, R.id.tip_container).getVisibility());
    }

    @Test
    public void missingEntryOpensInvalidDataScreen() {
        UserDetails details = new UserDetails();
        details.setDateTime(NOW - 60000);
        UserDetailsDao.insertUserDetails(details);
        assertEquals(InvalidDateActivity.class.getName(), next(main()));
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() {
        store();
        WeightTrackerActivity main = main();
        view(main, R.id.action_button).performClick();
        assertEquals(AddWeightActivity.class.getName(), next(main));

        view(main, R.id.weight_goal_set).performClick();
        Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGoalActivity.class.getName(), choose.getComponent().getClassName());
        // Feeding the chooser's result back makes the screen open WeightGoalActivity, passing the
        // returned type on as the sub type.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("droid_intent_type", 12));
        Intent goal = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WeightGoalActivity.class.getName(), goal.getComponent().getClassName());
        assertEquals(12, goal.getIntExtra("droid_intent_sub_type", 0));

        Toolbar toolbar = (Toolbar) view(main, R.id.app_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_go_pro, 0);
        assertEquals(PurchaseActivity.class.getName(), next(main));

        view(main, R.id.goto_trends).performClick();
        // Idling commits the fragment transaction started by the trends button.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof WeightStatisticsFragment);
    }

    @Test
    public void activeGoalShowsProgressAndMacros() {
        store();
        goal(12, 65, 80, NOW + 30 * DAY);
        WeightTrackerActivity main = main();
        assertEquals(View.VISIBLE, view(main, R.id.weight_goal_card).getVisibility());
        // From the current 71 toward the goal of 80 leaves 9 kg.
        assertEquals("9 kg left", text(main, R.id.weight_goal_content));
        assertEquals(View.VISIBLE, view(main, R.id.macro_goal_card).getVisibility());
        view(main, R.id.weight_goal_card).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(12, edit.getIntExtra("droid_intent_sub_type", 0));
        assertEquals(6942, edit.getIntExtra("droid_intent_type", 0));
    }

    @Test
    public void reachedGoalIsMarkedAndCelebrated() {
        store();
        goal(11, 75, 71, NOW + 30 * DAY);
        WeightTrackerActivity main = main();
        // Asking for the type 1 goal as of a day ahead finds the stored goal, now marked achieved
        // because 71 meets the target of 71.
        assertTrue(GoalDao.getPreviousGoal(1, NOW + DAY, false).isAchieved());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, view(main, R.id.weight_goal_achievement).getVisibility());
        assertTrue(text(main, R.id.quote).startsWith("Goal achieved - "));
        assertEquals("Do it again", text(main, R.id.add_goal));
    }

    @Test
    public void endedGoalNotReachedOffersARetryOfTheSameType() {
        store();
        // The target date is already past and 71 is short of 80, so the goal ends unreached.
        goal(12, 65, 80, NOW - DAY);
        WeightTrackerActivity main = main();
        assertEquals(View.VISIBLE, view(main, R.id.weight_goal_achievement).getVisibility());
        assertEquals(View.GONE, view(main, R.id.weight_goal_card).getVisibility());
        assertTrue(text(main, R.id.quote).startsWith("Goal not achieved - "));
        view(main, R.id.add_goal).performClick();
        Intent retry = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(12, retry.getIntExtra("droid_intent_sub_type", 0));
        // The retry keeps the ended goal's sub type 12, but its request type differs from the 6942
        // used for editing an active goal.
        assertEquals(6941, retry.getIntExtra("droid_intent_type", 0));
    }
}
