/*
 * Creates a weight loss or gain goal, or shows an existing one, according to the launch mode and
 * goal type taken from the intent. onCreate reads both values and then builds the views and
 * listeners. loadData runs on every onStart and fills the form either from the stored WeightGoal
 * JSON or from the current settings and profile records. When the goal weight or date changes,
 * updateBodyMetrics and checkGoalCalories recompute BMI, ideal weight, goal BMI,
 * maintenanceCalories and the daily calorieTarget through shared fields. Saving validates the
 * inputs, rewrites the type-4 macro goal from calorieTarget using a fixed split, and inserts a new
 * type-1 weight goal record.
 */
package com.obdeto.weighttracker.goals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidNoKeyboardEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.complex.DroidNestedScrollLayout;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.widgets.ScaleView;

import app.data.GoalDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import dialogs.DialogUtils;
import defaults.MacroGoalDefaults;
import com.google.gson.reflect.TypeToken;
import prefs.PreferenceHelper;
import app.model.Goal;
import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.MacroGoal;
import health.HealthAspect;
import goaldata.WeightGoal;
import utils.DateFormatHelper;
import utils.InputValidator;
import utils.LanguageNameHelper;
import display.WindowUtils;
import app.callback.DialogClickListener;
import app.metrics.BodyMetrics;
import app.metrics.UnitConverter;
import app.metrics.ValidationRules;
import base.ActivityHost;
import app.shared.InstanceHolder;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class WeightGoalActivity extends ActivityHost implements View.OnClickListener {

    ScaleView scaleView;
    DroidEditText currentWeightInput,
            goalWeightInput;
    DroidNoKeyboardEditText goalDateInput;
    DroidSpinner currentWeightUnitSpinner,
            goalWeightUnitSpinner;
    DroidValueUnitView bmiView,
            goalBmiView,
            idealWeightView,
            goalRdiView;

    DroidActionButton actionButton;

    /**
     * goalType and launchMode come from the intent. weightUnit is the preference index read in
     * loadData: any non-zero value is treated as pounds and converted to kg for calorie math.
     * heightUnit is set to 0 after an inch height is converted to centimetres.
     */
    int
            goalType,
            weightUnit,
            heightUnit,
            launchMode;

    /**
     * updateBodyMetrics sets maintenanceCalories and checkGoalCalories sets calorieTarget. onClick
     * saves calorieTarget into the macro goal, so the most recent check decides the stored value.
     */
    float
            currentWeight,
            height,
            maintenanceCalories,
            calorieTarget;

    /**
     * Day zero for daysSinceStart. It holds the record's time in view mode and the time of the
     * first loadData in create mode, and it becomes the saved weight goal's dateTime.
     */
    long
            startTimeMillis;

    /**
     * Holds the viewed goal in view mode; the delete action uses its id. In create mode onClick
     * reuses it, first for the macro goal and then for the new weight goal record.
     */
    Goal
            goalItem;

    UserDetails
            profile;

    /**
     * Goal date. It is saved in onSaveInstanceState and restored in onCreate so that loadData
     * keeps it. It stays null until a restore or loadData sets it.
     */
    Calendar
            selectedDate = null;

    @Override
    @SuppressLint("RestrictedApi")
    public void initViews() {
        scaleView = (ScaleView) findViewById(R.id.weight_scale);
        actionButton = (DroidActionButton) findViewById(R.id.action_button);
        goalDateInput = (DroidNoKeyboardEditText) findViewById(R.id.goal_date);
        currentWeightInput = (DroidEditText) findViewById(R.id.current_weight);
        currentWeightUnitSpinner = (DroidSpinner) findViewById(R.id.current_weight_unit);
        goalWeightInput = (DroidEditText) findViewById(R.id.goal_weight);
        goalWeightUnitSpinner = (DroidSpinner) findViewById(R.id.goal_weight_unit);
        bmiView = (DroidValueUnitView) findViewById(R.id.bmi);
        goalBmiView = (DroidValueUnitView) findViewById(R.id.goal_bmi);
        idealWeightView = (DroidValueUnitView) findViewById(R.id.ideal_weight);
        goalRdiView = (DroidValueUnitView) findViewById(R.id.goal_rdi);
        // Both unit spinners share one adapter. Both spinners and the current weight field are
        // disabled, so only the goal weight and date can be edited.
        ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(this, R.array.weight_unit_2, R.layout.row_simple_spinner_item);
        currentWeightUnitSpinner.setAdapter(arrayAdapter);
        goalWeightUnitSpinner.setAdapter(arrayAdapter);

        currentWeightInput.setEnabled(false);
        currentWeightUnitSpinner.setEnabled(false);
        goalWeightUnitSpinner.setEnabled(false);
        // launchMode is read in onCreate before initViews runs, so this check sees the value from
        // the intent.
        if (launchMode == 6942) {
            goalDateInput.setEnabled(false);
            scaleView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs BodyMetrics twice on the same profile. The first pass uses currentWeight to fill BMI
     * and ideal weight. The second uses the given goal weight to fill goal BMI and take
     * maintenanceCalories from the third result item. The profile keeps the goal weight
     * afterwards. Nothing happens when no profile was loaded.
     */
    private void updateBodyMetrics(float weight) {
        if (profile == null) {
            return;
        }
        profile.setWeight(currentWeight);
        profile.setWeightUnit(weightUnit);
        profile.setHeight(height);
        profile.setHeightUnit(heightUnit);
        ArrayList<HealthAspect> metricItems = BodyMetrics.calculateBasicMetrics(profile);
        LanguageNameHelper.setDecimal(bmiView.getValueView(), metricItems.get(0).getValue(), true);
        LanguageNameHelper.setFloat(idealWeightView.getValueView(), metricItems.get(1).getValue());
        profile.setWeight(weight);
        metricItems = BodyMetrics.calculateBasicMetrics(profile);
        LanguageNameHelper.setDecimal(goalBmiView.getValueView(), metricItems.get(0).getValue(), true);
        maintenanceCalories = metricItems.get(2).getValue();
        idealWeightView.setUnit(getResources().getStringArray(R.array.weight_unit)[weightUnit]);
        // checkGoalCalories dereferences selectedDate. In view mode, loadData sets selectedDate
        // before calling this method.
        checkGoalCalories(weight);
    }

    /**
     * Spreads the weight difference in kg over the inclusive day count and multiplies by 3850.
     * Example: 80 kg to 77 kg with a date 14 days after start gives days = 15, so dailyTarget =
     * 3850 / 15 × 3 = 770. With maintenanceCalories 2200, calorieTarget is 1430, and 770 does not
     * exceed 1100, so the goal passes.
     */
    private boolean checkGoalCalories(float goalWeight) {
        float wt0 = currentWeight;
        float wt1 = goalWeight;
        int days = daysSinceStart(selectedDate.getTimeInMillis()) + 1;
        if (weightUnit != 0) {
            wt0 = UnitConverter.poundsToKg(wt0);
            wt1 = UnitConverter.poundsToKg(wt1);
        }
        // days is 0 only when the date lies one to two days before the start. Resetting it to 1
        // avoids a division by zero.
        if (days == 0) {
            days = 1;
        }
        // Daily calorie change needed to reach the goal weight by the chosen date
        float dailyTarget = .0f;
        if (goalType == 11) {
            dailyTarget = 3850.0f / days * (wt0 - wt1);
            // For a loss, the target is shown only while it stays above zero. On the placeholder
            // branch calorieTarget is not assigned.
            if (maintenanceCalories > dailyTarget) {
                calorieTarget = maintenanceCalories - dailyTarget;
                LanguageNameHelper.setInt(goalRdiView.getValueView(), (int) calorieTarget);
            } else {
                goalRdiView.setValueResource(R.string.string_placeholder);
            }
        } else {
            dailyTarget = 3850.0f / days * (wt1 - wt0);
            calorieTarget = maintenanceCalories + dailyTarget;
            LanguageNameHelper.setInt(goalRdiView.getValueView(), (int) calorieTarget);
        }
        goalRdiView.setUnit(getString(R.string.label_calorie_unit));
        // A daily change above half of maintenanceCalories marks the goal as unachievable. That
        // error is set only if the field has no error yet, and false is returned. Otherwise any
        // error on the field is cleared.
        if (dailyTarget > maintenanceCalories * .50f) {
            if (goalWeightInput.getError() == null || LanguageNameHelper.isEmpty(goalWeightInput.getError().toString())) {
                goalWeightInput.setError(getString(R.string.error_weight_goal_not_achievable));
            }
            return false;
        } else {
            goalWeightInput.setError(null);
        }
        return true;
    }

    /**
     * Stops at the first failed check, in this order: a valid weight for the unit spinner; a goal
     * weight below current for a loss or above it for a gain; a date entered; a date not in the
     * past; at least 7 inclusive days from start; and finally the calorie check. Example: a date 5
     * days after start counts 5 + 1 = 6, which is under 7 and shows the date error.
     */
    private boolean validateGoalInputs() {
        if (
                !ValidationRules.isWeightInputValid(goalWeightInput, currentWeightUnitSpinner)
                ) {
            goalWeightInput.setError(getString(R.string.error_enter_valid_value));
            return false;
        }

        float weight = LanguageNameHelper.getFloat(goalWeightInput);
        if (goalType == 11) {
            if (weight >= currentWeight) {
                showError(actionButton, getString(R.string.error_weight_loss_goal));
                return false;
            }
        } else {
            if (weight <= currentWeight) {
                showError(actionButton, getString(R.string.error_weight_gain_goal));
                return false;
            }
        }

        if (!InputValidator.validateRequired(this, goalDateInput)) {
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), goalDateInput);
            return false;
        }

        if (selectedDate != null) {
            if (DateFormatHelper.isPastDate(selectedDate.getTimeInMillis())) {
                goalDateInput.setError(getString(R.string.error_past_date_selected));
                InputValidator.scrollToField(findViewById(R.id.root_scroll_view), goalDateInput);
                return false;
            }
        }

        if (selectedDate != null) {
            int numberOfDays = daysSinceStart(selectedDate.getTimeInMillis()) + 1;
            if (numberOfDays < 7) {
                InputValidator.scrollToField(findViewById(R.id.root_scroll_view), goalDateInput);
                goalDateInput.setError(getString(R.string.error_weight_goal_date));
                return false;
            }
        }

        float goalWeight = LanguageNameHelper.getFloat(goalWeightInput);
        return checkGoalCalories(goalWeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and setupListeners are called directly here. loadData runs from onStart, so
        // the form is refilled each time the screen becomes visible.
        super.initialize(savedInstanceState, this);
        // Launch mode 6941 creates a goal, 6942 shows an existing one; goal type 11 = loss, 12 = gain
        launchMode = getIntent().getIntExtra("droid_intent_type", 6941);
        goalType = getIntent().getIntExtra("droid_intent_sub_type", 11);

        setContentView(R.layout.layout_add_weight_goal);
        setupToolbar(R.id.app_toolbar, -1, true);
        if (goalType == 11) {
            setToolbarTitle(R.string.title_lose_weight);
            trackScreen("Weight Loss Goal");
        } else {
            setToolbarTitle(R.string.title_gain_weight);
            trackScreen("Weight Gain Goal");
        }
        // A restored goal date is in place before loadData runs, so the create path keeps it
        // instead of the 14-day default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ss.key.selected_date")) {
                selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
            }
        }
        initViews();
        setupListeners();
    }

    @Override
    public void loadData() {
        // The unit preference is re-read on each load, and both spinners show it.
        weightUnit = PreferenceHelper.getInt("default_weight_unit", 0);
        if (launchMode == 6942) {
            // The goal is taken from the intent only on the first load. Later onStart calls reuse
            // it.
            if (goalItem == null) {
                goalItem = getIntent().getParcelableExtra("droid_intent_item");
            }
            // The profile is the one in effect before the goal was created, so the metrics match
            // that time.
            profile = UserDetailsDao.getLatestBefore(goalItem.dateTime);
            Type type = new TypeToken<WeightGoal>() {
            }.getType();
            WeightGoal weightGoalData = new Gson().fromJson(goalItem.getItem(), type);
            weightGoalData = UnitConverter.applyUnitPreferencesToLog(weightGoalData);
            currentWeight = weightGoalData.getCurrentWeight();
            height = weightGoalData.getHeight();
            float goalWeight = weightGoalData.getGoalWeight();
            // In a stored weight goal, targetDate holds the chosen goal date. The record's own
            // start time is the creation time.
            long startTime = weightGoalData.getTargetDate();

            LanguageNameHelper.setFloat(currentWeightInput, currentWeight);
            LanguageNameHelper.setFloat(goalWeightInput, goalWeight);

            currentWeightUnitSpinner.setSelectedIndex(weightUnit);
            goalWeightUnitSpinner.setSelectedIndex(weightUnit);

            selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(startTime);
            String dateString = DateFormatHelper.formatDate(selectedDate);
            goalDateInput.setText(dateString);
            // Days are counted from the record's own time, not from when the screen was opened.
            startTimeMillis = goalItem.getDateTime();
            goalWeightInput.setEnabled(false);
            updateBodyMetrics(goalWeight);
        } else {
            // A new goal measures its days from the moment the data first loads on this screen.
            if (startTimeMillis == 0) {
                startTimeMillis = System.currentTimeMillis();
            }
            // Current weight comes from the settings record, and height from the profile record,
            // that getLatestBefore returns for the current time.
            UserSettings userSettings = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
            profile = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
            currentWeight = userSettings.getWeight();
            height = profile.height;
            heightUnit = profile.heightUnit;
            // A height in inches is converted to centimetres and heightUnit is reset, so the
            // height matches the heightUnit 0 that onClick writes.
            if (heightUnit == 1) {
                height = UnitConverter.inchesToCm(height);
                heightUnit = 0;
            }
            float weight;
            // The default goal weight sits 3 kg away from the current weight in the goal's
            // direction, converted to pounds when weightUnit is not 0. Example: 80 kg for a loss
            // gives 77.
            if (goalType == 11) {
                if (weightUnit != 0)
                    weight = currentWeight - UnitConverter.kgToPounds(3);
                else
                    weight = currentWeight - 3;
            } else {
                if (weightUnit != 0)
                    weight = currentWeight + UnitConverter.kgToPounds(3);
                else
                    weight = currentWeight + 3;
            }
            // Once a goal date is set, the goal weight on screen is kept when the screen comes
            // back from the background or after a rotation.
            if (selectedDate != null) {
                weight = LanguageNameHelper.getFloat(goalWeightInput);
            }

            LanguageNameHelper.setFloat(currentWeightInput, currentWeight);
            LanguageNameHelper.setFloat(goalWeightInput, weight);

            currentWeightUnitSpinner.setSelectedIndex(weightUnit);
            goalWeightUnitSpinner.setSelectedIndex(weightUnit);

            // The default goal date is 14 days ahead, which passes the 7-day minimum. A date
            // already picked, or restored in onCreate, is kept.
            if (selectedDate == null) {
                selectedDate = Calendar.getInstance();
                selectedDate.add(Calendar.DATE, 14);
            }
            String dateString = DateFormatHelper.formatDate(selectedDate);
            goalDateInput.setText(dateString);
            // The scale starts at the same weight shown in the goal field.
            scaleView.setInitialValue(weight);
        }
    }

    @Override
    public void setupListeners() {
        // Listeners are attached only in create mode.
        if (launchMode == 6941) {
            // Each scale change scrolls to the top, writes the value into the goal field, and
            // recomputes metrics from the field's parsed value.
            scaleView.setListener(new ScaleView.ValueChangeListener() {
                @Override
                public void onValueChanged(float value) {
                    ((DroidNestedScrollLayout) findViewById(R.id.root_scroll_view)).animateScrollTo(0, 0);
                    LanguageNameHelper.setFloat(goalWeightInput, value);
                    updateBodyMetrics(LanguageNameHelper.getFloat(goalWeightInput));
                }
            });
            actionButton.setOnClickListener(this);
            goalDateInput.setOnClickListener(this);
            bmiView.setOnClickListener(this);
            idealWeightView.setOnClickListener(this);
        }
    }

    /**
     * Counts elapsed 24-hour spans, not calendar dates, and integer division truncates toward
     * zero. Example: 14 days and 5 ms after start gives 14. The 86,400,000 ms per day fits in an
     * int.
     */
    public int daysSinceStart(long ts) {
        return (int) ((ts - startTimeMillis) / (24 * 60 * 60 * 1000));
    }

    @Override
    public void onBackPressed() {
        // View mode leaves directly. Create mode asks before discarding.
        if (launchMode == 6942) {
            super.onBackPressed();
        } else {
            DialogUtils.showDiscardDialog(this, new DialogClickListener() {
                @Override
                public boolean onPositiveClick(Dialog dialog, View view) {
                    WeightGoalActivity.super.onBackPressed();
                    return false;
                }

                @Override
                public boolean onNegativeClick(Dialog dialog, View view) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.action_button) {
            if (launchMode == 6942) {
                finish();
            } else {
                if (!validateGoalInputs()) {
                    return;
                }

                // Goal type 4: macro goal, adjusted to the new calorie target
                goalItem = GoalDao.getPreviousGoal(4, System.currentTimeMillis(), false);
                MacroGoal macroTargets;
                Type type = new TypeToken<MacroGoal>() {}.getType();

                // Without an earlier macro goal, defaults are used. Otherwise the stored goal is
                // parsed with the shared Gson instance from InstanceHolder.
                if (goalItem == null) {
                    macroTargets = MacroGoalDefaults.createDefault(System.currentTimeMillis());
                } else {
                    macroTargets = InstanceHolder.getInstance().fromJson(goalItem.getItem(), type);
                }

                // The percentages are replaced by a fixed split, and grams are derived from
                // calorieTarget. Example: a 1430 kcal loss target gives 30 × 1430 / 900 ≈ 47.7 g
                // fat, 25 × 1430 / 400 ≈ 89.4 g carbs and 45 × 1430 / 400 ≈ 160.9 g protein. The
                // saved calories are truncated to an int.
                if (goalType == 11) {
                    macroTargets.setFatPercent(30);
                    macroTargets.setCarbPercent(25);
                    macroTargets.setProteinPercent(45);
                } else {
                    macroTargets.setFatPercent(20);
                    macroTargets.setCarbPercent(45);
                    macroTargets.setProteinPercent(35);
                }
                macroTargets.setCalories((int) calorieTarget);
                macroTargets.setFatGrams(macroTargets.getFatPercent() * calorieTarget / 900);
                macroTargets.setCarbGrams(macroTargets.getCarbPercent() * calorieTarget / 400);
                macroTargets.setProteinGrams(macroTargets.getProteinPercent() * calorieTarget / 400);

                String macroItem = InstanceHolder.getInstance().toJson(macroTargets, type);

                // Updated in place only if isSameDay accepts the start time and the goal is not
                // deleted. Otherwise a new macro goal starting now is inserted.
                if (goalItem != null && DateFormatHelper.isSameDay(goalItem.getDateTime()) && !goalItem.isDeleted()) {
                    goalItem.setItem(macroItem);
                    GoalDao.updateGoalItem(goalItem);
                    logEvent("Update_Item", "Goal", "Macro");
                } else {
                    goalItem = new Goal();
                    goalItem.setType(4);
                    goalItem.setDateTime(System.currentTimeMillis());
                    goalItem.setItem(macroItem);
                    GoalDao.insertGoal(goalItem);
                    logEvent("Add_Item", "Goal", "Macro");
                }

                // Weights are stored in weightUnit and height with unit 0. The goal weight is read
                // from the field, and targetDate from selectedDate.
                WeightGoal weightGoalData = new WeightGoal();
                weightGoalData.setGoalType(goalType);
                weightGoalData.setCurrentWeight(currentWeight);
                weightGoalData.setWeightUnit(weightUnit);
                weightGoalData.setHeight(height);
                weightGoalData.setHeightUnit(0);
                weightGoalData.setGoalWeight(LanguageNameHelper.getFloat(goalWeightInput));
                weightGoalData.setTargetDate(selectedDate.getTimeInMillis());

                type = new TypeToken<WeightGoal>() {
                }.getType();
                String recordData = InstanceHolder.getInstance().toJson(weightGoalData, type);
                // Goal type 1: weight goal
                goalItem = new Goal();
                // goalItem now refers to the new weight goal, whose dateTime is startTimeMillis
                // rather than the save time.
                goalItem.setType(1);
                goalItem.setItem(recordData);
                goalItem.setDateTime(startTimeMillis);
                logEvent("Add_Item", "Goal",
                        goalType == 11 ?
                                "Weight_Loss" : "Weight_Gain");

                GoalDao.insertGoal(goalItem);
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (id == R.id.goal_date) {
            showDatePicker(selectedDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
                    // A picked date replaces selectedDate and reruns the calorie check at once, so
                    // the unachievable error can appear before saving.
                    selectedDate = DateFormatHelper.toCalendar(year, month, dayOfMonth);
                    if (selectedDate != null) {
                        String dateString = DateFormatHelper.formatDate(selectedDate);
                        goalDateInput.setText(dateString);
                        checkGoalCalories(LanguageNameHelper.getFloat(goalWeightInput));
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // selectedDate may be null here, and onCreate restores whatever was saved.
        outState.putSerializable("ss.key.selected_date", selectedDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu appears only in view mode.
        if (launchMode == 6942) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            // After confirmation, the viewed goal is marked deleted and the screen closes with
            // RESULT_OK. The method then falls through to super for every item.
            DialogUtils.showDeleteDialog(WeightGoalActivity.this, new DialogClickListener() {
                @Override
                public boolean onPositiveClick(Dialog dialog, View view) {
                    GoalDao.markDeleted(goalItem.getId());
                    logEvent("Delete_Item", "Goal",
                            goalType == 11 ?
                                    "Weight_Loss" : "Weight_Gain");
                    setResult(Activity.RESULT_OK);
                    finish();
                    return false;
                }

                @Override
                public boolean onNegativeClick(Dialog dialog, View view) {
                    return false;
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requests a light status bar once creation has completed.
        WindowUtils.setLightStatusBar(getActivity(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadData runs on every start, which is why it guards startTimeMillis, goalItem and
        // selectedDate against being reset.
        loadData();
    }
}
