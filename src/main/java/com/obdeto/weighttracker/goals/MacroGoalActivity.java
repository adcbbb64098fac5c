/*
 * Edits the user's macro goal: a daily calorie total split into fat, carb and protein percentages,
 * with the gram amount for each shown beside it. loadData fills the form from the goal that
 * GoalDao.getPreviousGoal returns for type 4, or from MacroGoalDefaults when there is none. Each
 * edit to the calorie or percentage fields recomputes the grams through updateMacroGrams. The add
 * button validates the input, serializes a MacroGoal to JSON with Gson, and then either updates
 * the loaded record or inserts a new one. The goalItem field links loading and saving, and its
 * value decides which save path runs. Pressing back asks before discarding the edits.
 */
package com.obdeto.weighttracker.goals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.obdeto.weighttracker.R;

import app.data.GoalDao;
import dialogs.DialogUtils;
import defaults.MacroGoalDefaults;
import com.google.gson.reflect.TypeToken;
import app.model.Goal;
import goaldata.MacroGoal;
import utils.DateFormatHelper;
import utils.InputValidator;
import utils.LanguageNameHelper;
import display.WindowUtils;
import app.callback.DialogClickListener;
import base.ActivityHost;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class MacroGoalActivity extends ActivityHost implements TextWatcher, View.OnClickListener {

    DroidActionButton addGoalButton;
    /**
     * Calories and the three percentage fields are the watched inputs. The three gram fields are
     * written by loadData and updateMacroGrams, and saving reads them back as they are displayed.
     */
    DroidEditText calorieInput,
            fatInput,
            proteinInput,
            carbInput,
            fatGramsInput,
            proteinGramsInput,
            carbGramsInput;

    /**
     * Record loaded in loadData. It is null when no earlier macro goal exists, and it is replaced
     * by the newly inserted record when a save creates one.
     */
    Goal goalItem;

    /**
     * Shows grams only when the three percentages add up to exactly 100 and calories are non-zero.
     * Otherwise all three gram fields get the placeholder. Example: 2000 kcal with fat 30% gives
     * 30 × 2000 / 900 ≈ 66.7 g, and carbs 40% gives 40 × 2000 / 400 = 200 g.
     */
    private void updateMacroGrams() {
        try {
            // Calories are held as a float, so the percentage products below are divided in
            // floating point and not truncated by integer division.
            float cal = LanguageNameHelper.getInt(calorieInput);
            MacroGoal macroTargets = new MacroGoal();
            macroTargets.setCarbPercent(LanguageNameHelper.getInt(carbInput));
            macroTargets.setFatPercent(LanguageNameHelper.getInt(fatInput));
            macroTargets.setProteinPercent(LanguageNameHelper.getInt(proteinInput));

            int tot = macroTargets.getCarbPercent() + macroTargets.getFatPercent() + macroTargets.getProteinPercent();
            if (tot != 100 || cal == 0) {
                fatGramsInput.setText(R.string.string_placeholder);
                carbGramsInput.setText(R.string.string_placeholder);
                proteinGramsInput.setText(R.string.string_placeholder);
            } else {
                // 9 kcal per gram of fat, 4 kcal per gram of carbs and protein
                LanguageNameHelper.setFloat(fatGramsInput, macroTargets.getFatPercent() * cal / 900);
                LanguageNameHelper.setFloat(carbGramsInput, macroTargets.getCarbPercent() * cal / 400);
                LanguageNameHelper.setFloat(proteinGramsInput, macroTargets.getProteinPercent() * cal / 400);
            }
        } catch (Exception e) {
            // Incomplete input leaves the gram fields as they are
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The host is initialized with this activity before the layout is set.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_macro_goal);
        setupToolbar(R.id.app_toolbar, R.string.title_macro, true);
        trackScreen("Macro Goal");
    }

    /**
     * Looks up every field and appends units to the calorie and gram labels. The percentage labels
     * get their " (%)" suffix in loadData instead, so this must run before loadData writes to
     * these fields.
     */
    @Override
    public void initViews() {
        addGoalButton = (DroidActionButton) findViewById(R.id.add_goal);

        calorieInput = (DroidEditText) findViewById(R.id.calories);
        fatInput = (DroidEditText) findViewById(R.id.fat);
        carbInput = (DroidEditText) findViewById(R.id.carb);
        proteinInput = (DroidEditText) findViewById(R.id.protein);

        fatGramsInput = (DroidEditText) findViewById(R.id.fat_gm);
        carbGramsInput = (DroidEditText) findViewById(R.id.carb_gm);
        proteinGramsInput = (DroidEditText) findViewById(R.id.protein_gm);

        calorieInput.setLabelText(getString(R.string.label_calories) + " (" + getString(R.string.label_calorie_unit) + ")");
        fatGramsInput.setLabelText(getString(R.string.label_fat) + " (" + getString(R.string.label_macro_unit) + ")");
        carbGramsInput.setLabelText(getString(R.string.label_carb) + " (" + getString(R.string.label_macro_unit) + ")");
        proteinGramsInput.setLabelText(getString(R.string.label_protein) + " (" + getString(R.string.label_macro_unit) + ")");
    }

    @Override
    public void loadData() {
        MacroGoal macroTargets;
        // Goal type 4: macro goal
        goalItem = GoalDao.getPreviousGoal(4, System.currentTimeMillis(), false);
        // With no earlier macro goal, the form starts from defaults built for the current time.
        // goalItem stays null, so the first save inserts a new record.
        if (goalItem == null) {
            macroTargets = MacroGoalDefaults.createDefault(System.currentTimeMillis());
        } else {
            // The anonymous TypeToken subclass captures MacroGoal as a reflection Type for Gson.
            Type listType = new TypeToken<MacroGoal>() {
            }.getType();
            // The stored goal item holds MacroGoal serialized as JSON.
            macroTargets = new Gson().fromJson(goalItem.getItem(), listType);
        }
        LanguageNameHelper.setInt(calorieInput, macroTargets.getCalories());
        LanguageNameHelper.setInt(fatInput, macroTargets.getFatPercent());
        LanguageNameHelper.setInt(carbInput, macroTargets.getCarbPercent());
        LanguageNameHelper.setInt(proteinInput, macroTargets.getProteinPercent());
        // Gram fields show the stored gram values rather than values recomputed from the
        // percentages.
        LanguageNameHelper.setFloat(fatGramsInput, macroTargets.getFatGrams());
        LanguageNameHelper.setFloat(carbGramsInput, macroTargets.getCarbGrams());
        LanguageNameHelper.setFloat(proteinGramsInput, macroTargets.getProteinGrams());
        // The suffix is appended to whatever label text is current each time this runs.
        fatInput.setLabelText(fatInput.getLabelText() + " (%)");
        carbInput.setLabelText(carbInput.getLabelText() + " (%)");
        proteinInput.setLabelText(proteinInput.getLabelText() + " (%)");
    }

    @Override
    public void setupListeners() {
        calorieInput.addTextChangedListener(this);
        fatInput.addTextChangedListener(this);
        carbInput.addTextChangedListener(this);
        proteinInput.addTextChangedListener(this);
        addGoalButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after a change to any watched field without checking which one changed, so all
        // three gram fields are recomputed every time.
        updateMacroGrams();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onBackPressed() {
        // Only the positive button falls through to the normal back handling, which closes the
        // screen. The negative button keeps the screen open.
        DialogUtils.showDiscardDialog(this, new DialogClickListener() {
            @Override
            public boolean onPositiveClick(Dialog dialog, View view) {
                MacroGoalActivity.super.onBackPressed();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_goal) {
            if (
                    !InputValidator.validateRequired(getActivity(), calorieInput, fatInput, proteinInput, carbInput)
            ) {
                return;
            }
            if (
                    !InputValidator.validateNumeric(getActivity(), calorieInput, fatInput, proteinInput, carbInput)
            ) {
                return;
            }
            MacroGoal macroTargets = new MacroGoal();
            macroTargets.setCalories(LanguageNameHelper.getInt(calorieInput));
            macroTargets.setCarbPercent(LanguageNameHelper.getInt(carbInput));
            macroTargets.setFatPercent(LanguageNameHelper.getInt(fatInput));
            macroTargets.setProteinPercent(LanguageNameHelper.getInt(proteinInput));

            int tot = macroTargets.getCarbPercent() + macroTargets.getFatPercent() + macroTargets.getProteinPercent();
            if (tot != 100) {
                showMessage(getString(R.string.error_macro_invalid_split));
                return;
            } else {
                // Grams are taken from the gram fields as currently displayed, not recomputed
                // here.
                macroTargets.setCarbGrams(LanguageNameHelper.getFloat(carbGramsInput));
                macroTargets.setFatGrams(LanguageNameHelper.getFloat(fatGramsInput));
                macroTargets.setProteinGrams(LanguageNameHelper.getFloat(proteinGramsInput));
            }

            Type type = new TypeToken<MacroGoal>() {}.getType();
            // With no loaded goal, a new type-4 record stamped with the current time is inserted.
            if (goalItem == null) {
                goalItem = new Goal();
                goalItem.setType(4);
                goalItem.setDateTime(System.currentTimeMillis());
                goalItem.setItem(new Gson().toJson(macroTargets, type));
                GoalDao.insertGoal(goalItem);
                logEvent("Add_Item", "Goal", "Macro");
            } else {
                // An existing goal is updated in place only if isSameDay accepts its start time.
                // Otherwise a new record starting now is inserted and the earlier one is left
                // unchanged.
                if (DateFormatHelper.isSameDay(goalItem.getDateTime())) {
                    goalItem.setItem(new Gson().toJson(macroTargets, type));
                    GoalDao.updateGoalItem(goalItem);
                    logEvent("Update_Item", "Goal", "Macro");
                } else {
                    goalItem = new Goal();
                    goalItem.setType(4);
                    goalItem.setDateTime(System.currentTimeMillis());
                    goalItem.setItem(new Gson().toJson(macroTargets, type));
                    GoalDao.insertGoal(goalItem);
                    logEvent("Add_Item", "Goal", "Macro");
                }
            }
            // The caller gets RESULT_OK with no data after either an insert or an update.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requests a light status bar once creation has completed.
        WindowUtils.setLightStatusBar(getActivity(), true);
    }
}
