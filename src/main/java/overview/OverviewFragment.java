/*
 * Runs the overview screen: it shows the latest weight with body metrics, a weight-goal card, a
 * macro card, a chart of weight entries and a daily tip. loadData drives each refresh. It reads
 * the newest weight entry and user details, fills the metric views, builds the goal card, starts
 * the asynchronous chart load and finally decides on the tip. Child screens are opened with
 * request codes 6941 (new goal or new weight), 6942 (edit existing goal) and 6943 (choose goal
 * type). onActivityResult reloads the screen after a successful 6941 or 6942, and turns a 6943
 * result into a 6941 goal-editor launch. The options menu can add an upgrade entry and a go-pro
 * entry depending on the installed version, premium state and last prompt time.
 */
package overview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidButton;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.progress.determinate.DroidArcProgressStackView;
import com.valrimex.library.widgets.progress.determinate.DroidLinearProgressView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;
import com.obdeto.weighttracker.goals.ChooseGoalActivity;
import com.obdeto.weighttracker.goals.MacroGoalActivity;
import com.obdeto.weighttracker.goals.WeightGoalActivity;
import com.obdeto.weighttracker.misc.InvalidDateActivity;
import com.obdeto.weighttracker.purchases.PurchaseActivity;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.github.mikephil.charting.charts.LineChart;

import app.callback.DialogClickListener;
import app.chart.AbstractChartComponent;
import app.chart.ChartMarker;
import app.chart.ChartStyler;
import app.chart.ZeroBaselineFormatter;
import app.data.GoalDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.metrics.BodyMetrics;
import app.metrics.DailyTipProvider;
import app.metrics.UnitConverter;
import app.shared.InstanceHolder;
import app.text.BoldSpan;

import prefs.PreferenceHelper;
import app.model.Goal;
import app.model.UserDetails;
import app.model.UserSettings;

import app.task.AsyncTaskRunner;
import goaldata.MacroGoal;
import goaldata.WeightGoal;

import utils.DateFormatHelper;
import utils.DimenUtils;
import utils.LanguageNameHelper;
import utils.ShareIntentHelper;
import utils.ThemeUtils;
import utils.StringPicker;
import utils.UpgradePromptHelper;

import base.App;
import loader.WeightLoader;
import base.ToolbarFragment;

import dialogs.DialogUtils;
import defaults.MacroGoalDefaults;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import v4.j_2;
import v4.k_2;
import v4.l_2;

public class OverviewFragment extends ToolbarFragment implements View.OnClickListener {
    /**
     * The four metric tiles are bound in initializeViews and filled by loadData; loadData
     * dereferences them, so it relies on initializeViews having run first.
     */
    DroidValueUnitView weightView;
    DroidValueUnitView bmiView;
    DroidValueUnitView fatMassView;
    DroidValueUnitView muscleView;

    /**
     * Supplies the layout the base fragment inflates; every findView id used below must exist in
     * it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_overview;
    }

    /**
     * Sets the toolbar title and the screen name reported by the base class.
     */
    @Override
    public void setupScreen(Bundle savedInstanceState) {
        setupToolbar(R.id.app_toolbar, R.string.title_overview);
        setScreenName("Overview");
    }

    /**
     * Caches the metric tiles so loadData can fill them on each refresh without looking them up
     * again.
     */
    @Override
    public void initializeViews() {
        weightView = (DroidValueUnitView) findView(R.id.weight);
        bmiView = (DroidValueUnitView) findView(R.id.bmi);
        fatMassView = (DroidValueUnitView) findView(R.id.fat_mass);
        muscleView = (DroidValueUnitView) findView(R.id.muscle);
    }

    /**
     * Shows or hides the daily tip card; any exception is swallowed, so the screen still renders
     * when the tip cannot be shown.
     */
    private void showTip() {
        try {
            // Hiding first means every early return, and any exception, leaves the card hidden
            // rather than showing stale text.
            findView(R.id.tip_container).setVisibility(View.GONE);
            String language = Locale.getDefault().getLanguage();
            // Tips are only shown for these languages
            if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("ru") ||
                    language.equalsIgnoreCase("pt") || language.equalsIgnoreCase("fr") ||
                    language.equalsIgnoreCase("es") || language.equalsIgnoreCase("it") ||
                    language.equalsIgnoreCase("pl") || language.equalsIgnoreCase("hu") ||
                    language.equalsIgnoreCase("tr")) {
            } else {
                return;
            }
            // Stores the time of the last dismissal; the default of 0 is never treated as today,
            // so a user who never dismissed sees the tip.
            long dismissDate = PreferenceHelper.getLong("dismiss_tips", 0L);
            // A dismissal earlier on the same day suppresses the tip; one from a previous day lets
            // it show again.
            boolean sameDay = DateFormatHelper.isSameDay(dismissDate);
            if (sameDay) {
                return;
            }
            View tipText = findView(R.id.tip_text);
            View close = (ImageView) findView(R.id.close_tip);

            ((DroidTextView) tipText).setText(DailyTipProvider.getDailyTipResId());
            // The close button records the current time and re-runs showTip; that second run finds
            // a same-day dismissal and returns, leaving the container hidden from the first step.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.putLong("dismiss_tips", System.currentTimeMillis());
                    showTip();
                }
            });
            // Made visible only after the text and close handler are in place, so a failure above
            // keeps the card hidden.
            findView(R.id.tip_container).setVisibility(View.VISIBLE);

        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the weight line chart from the loaded entries; loadDayChart calls it only with a
     * non-empty list, so min and max always come from real data.
     */
    private void drawDayChart(final ArrayList<UserSettings> entries) {
        findView(R.id.day_chart_container).setVisibility(View.VISIBLE);

        LineChart chart = (LineChart) findView(R.id.day_chart);
        // min starts at Integer.MAX_VALUE and max at 0, so the first entry replaces min; for
        // weights 80, 78.5 and 81 the loop ends with min 78.5 and max 81.
        float min = Integer.MAX_VALUE;
        float max = 0;
        for (int i = 0; i < entries.size(); i++) {
            float val = entries.get(i).getWeight();
            if (val < min) {
                min = val;
            }
            if (val > max) {
                max = val;
            }
        }

        ArrayList<j_2> values = new ArrayList<>();
        ArrayList<z4.e_2> dataSets = new ArrayList<>();

        // Each point uses its list position i rather than a date, so point i maps straight back to
        // entries.get(i) in the label and marker callbacks below.
        for (int i = 0; i < entries.size(); i++) {
            values.add(new j_2(i, entries.get(i).getWeight()));
        }

        l_2 set = new l_2(values, getString(com.obdeto.weighttracker.R.string.label_weight));
        dataSets.add(ChartStyler.styleLineDataSet(requireContext(), set));

        k_2 data = new k_2(dataSets);
        chart.R(data);

        LineChart style = ChartStyler.styleLineChart(chart, entries.size());
        ChartStyler.styleXAxis(style);
        ChartStyler.styleYAxis(style);
        ChartStyler.styleLegend(style);

        // Passes the lowest weight minus 5 and the highest plus 5 (73.5 and 86 for the example
        // above), leaving room around the plotted line.
        style.j0().I(min - 5f);
        style.j0().H(max + 5f);
        // Both number formatters route values through LanguageNameHelper.formatNumber so the
        // figures match the formatting used elsewhere on the screen.
        style.j0().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                return LanguageNameHelper.formatNumber(value);
            }
        });
        style.d().r(new AbstractChartComponent() {
            @Override
            public String a(float value, j_2 entry, int dataSetIndex, d5.g_2 viewPortHandler) {
                return LanguageNameHelper.formatNumber(value);
            }
        });

        // Turns a position into a date label: the value is truncated to an index, and anything
        // negative or past the end of the list gives an empty label.
        style.I().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                int index = (int) value;
                if (value < 0 || index >= entries.size()) {
                    return "";
                } else if (entries.size() == 2) {
                    if (value == 0) {
                        return DateFormatHelper.formatDate(entries.get(0).getDateTime());
                    } else {
                        return "";
                    }
                } else {
                    // For other sizes, a value of 1.7 truncates to index 1 and shows the date of
                    // entries.get(1).
                    return DateFormatHelper.formatDate(entries.get(index).getDateTime());
                }
            }
        });

        // The marker text is overwritten with the weight of the entry at the highlighted position,
        // looked up by casting e.f() to an index into entries.
        style.Z(new ChartMarker(getContext()) {
            @Override
            public void b(j_2 e, x4.c_2 highlight) {
                super.b(e, highlight);
                // Sets the marker text after the base implementation has run, so this value is
                // what the marker shows.
                LanguageNameHelper.setFloat(getMarkerText(), entries.get((int) e.f()).getWeight());

            }
        });
        style.U(20f);
        style.w0(entries.size() - 1);
    }


    /**
     * Chooses which of the three goal views is shown: the achievement panel, the in-progress card
     * or the set-goal prompt. It does this from the most recent weight goal and the latest weight.
     */
    private void updateGoalCard(final UserSettings userSettings) {
        if (getContext() == null || !isAdded()) {
            return;
        }
        long time = System.currentTimeMillis();
        boolean goalAchieved;
        // The goal is fetched with the arguments 1, the current time and false; a null result, or
        // a goal whose JSON does not parse, ends in the set-goal prompt below.
        final Goal goal = GoalDao.getPreviousGoal(1, time, false);
        boolean hasValidGoal = false;
        if (goal != null) {
            Type type = new TypeToken<WeightGoal>() {
            }.getType();

            // The stored goal keeps its details as JSON; it is parsed into a WeightGoal and then
            // passed through the unit converter so it can be compared with the latest weight.
            WeightGoal goalData = InstanceHolder.getInstance().fromJson(goal.getItem(), type);
            if (goalData != null) {
                hasValidGoal = true;
                goalData = UnitConverter.applyUnitPreferencesToLog(goalData);
                // Type 11 is a weight loss goal, anything else a weight gain goal
                if (goalData.goalType == 11) {
                    // A loss goal of 70 is met at any weight of 70 or less; a gain goal of 70 is
                    // met at any weight of 70 or more.
                    goalAchieved = goalData.getGoalWeight() >= userSettings.getWeight();
                } else {
                    goalAchieved = userSettings.getWeight() >= goalData.getGoalWeight();
                }
                // A goal whose target date has passed is no longer active and goes to the
                // achievement panel in the outer else branch.
                boolean active = goalData.getTargetDate() > System.currentTimeMillis();
                if (active) {
                    // Either the weight comparison or the achieved flag already stored on the goal
                    // is enough to show the achievement panel.
                    if (goalAchieved || goal.achieved) {
                        findView(R.id.weight_goal_achievement).setVisibility(View.VISIBLE);
                        findView(R.id.weight_goal_card).setVisibility(View.GONE);
                        findView(R.id.weight_goal_set).setVisibility(View.GONE);
                        updateGoalAchievement(goal, goalData, true);

                        // The goal is marked achieved, the event logged and the celebration dialog
                        // shown only when the stored flag is not yet set.
                        if (goalAchieved && !goal.achieved) {
                            GoalDao.markAchieved(goal.getId());
                            logEvent("Goal_Achieved", "Achievement", "Weight");
                            showAchievementDialog();
                        }
                    } else {
                        final WeightGoal finalGoalData = goalData;

                        // The saved unit index selects the label from the weight_unit array; with
                        // the default 0 the first label is used.
                        int unit = PreferenceHelper.getInt("default_weight_unit", 0);
                        String[] units = getResources().getStringArray(com.obdeto.weighttracker.R.array.weight_unit);

                        float startingWeight = goalData.currentWeight;
                        float goalWeight = goalData.goalWeight;

                        float currentWeight = userSettings.weight;

                        DroidValueUnitView starting = (DroidValueUnitView) findView(R.id.starting_weight);
                        DroidValueUnitView goalW = (DroidValueUnitView) findView(R.id.goal_weight);
                        TextView goalType = (DroidTextView) findView(R.id.goal_type);
                        TextView content = (DroidTextView) findView(R.id.weight_goal_content);
                        TextView goalDate = (DroidTextView) findView(R.id.goal_date);
                        DroidLinearProgressView weightProgress = (DroidLinearProgressView) findView(R.id.weight_progress);

                        float max;
                        float progress;
                        String text = null;

                        if (finalGoalData.goalType == 11) {
                            goalType.setText(getString(com.obdeto.weighttracker.R.string.label_goal) + " - " + getString(com.obdeto.weighttracker.R.string.title_lose_weight));
                            // For a loss from 90 to 80 with a current weight of 85, max is 10 and
                            // progress is 5, so the bar shows half done.
                            max = startingWeight - goalWeight;
                            progress = startingWeight - currentWeight;
                            if (currentWeight > goalWeight) {
                                text = LanguageNameHelper.formatNumber(currentWeight - goalWeight) + " " + units[unit] + " " + getString(com.obdeto.weighttracker.R.string.label_left);
                            }
                        } else {
                            goalType.setText(getString(com.obdeto.weighttracker.R.string.label_goal) + " - " + getString(com.obdeto.weighttracker.R.string.title_gain_weight));
                            // For a gain from 60 to 65 with a current weight of 62, max is 5 and
                            // progress 3, and the text reads 3 followed by the unit and the left
                            // label.
                            max = goalWeight - startingWeight;
                            progress = currentWeight - startingWeight;
                            // When the goal weight has been reached, text stays null and the
                            // content line is cleared.
                            if (!(currentWeight >= goalWeight)) {
                                text = LanguageNameHelper.formatNumber(goalWeight - currentWeight) + " " + units[unit] + " " + getString(com.obdeto.weighttracker.R.string.label_left);
                            }
                        }

                        LanguageNameHelper.setFloat(starting.getValueView(), startingWeight);
                        LanguageNameHelper.setFloat(goalW.getValueView(), goalWeight);

                        starting.setUnit(units[unit]);
                        goalW.setUnit(units[unit]);

                        weightProgress.setMaxProgress(max);
                        weightProgress.setProgress(progress);

                        content.setText(text);

                        goalDate.setText(getString(com.obdeto.weighttracker.R.string.label_goal_date) + ": " + DateFormatHelper.formatDate(goalData.getTargetDate()));

                        findView(R.id.weight_goal_achievement).setVisibility(View.GONE);
                        findView(R.id.weight_goal_set).setVisibility(View.GONE);
                        findView(R.id.weight_goal_card).setVisibility(View.VISIBLE);

                        // updateMacroCard is reached only from this in-progress branch, so macro
                        // data is filled in only while a weight goal is active and unmet.
                        updateMacroCard();

                        // Tapping the card edits this same goal with request 6942; a successful
                        // save reloads the screen through onActivityResult.
                        findView(R.id.weight_goal_card).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(requireActivity(), WeightGoalActivity.class);
                                i.putExtra("droid_intent_sub_type", finalGoalData.goalType);
                                i.putExtra("droid_intent_item", goal);
                                i.putExtra("droid_intent_type", 6942);
                                startActivityForResult(i, 6942);
                            }
                        });
                    }
                } else {
                    // For an expired goal, the panel shows achieved if either the stored flag or
                    // the current weight says so.
                    findView(R.id.weight_goal_achievement).setVisibility(View.VISIBLE);
                    findView(R.id.weight_goal_set).setVisibility(View.GONE);
                    findView(R.id.weight_goal_card).setVisibility(View.GONE);
                    updateGoalAchievement(goal, goalData, goal.achieved || goalAchieved);
                }
            }
        }
        // Covers both a missing goal and goal JSON that parsed to null, and offers the set-goal
        // prompt instead.
        if (!hasValidGoal) {
            findView(R.id.weight_goal_achievement).setVisibility(View.GONE);
            findView(R.id.weight_goal_set).setVisibility(View.VISIBLE);
            findView(R.id.weight_goal_card).setVisibility(View.GONE);
        }
    }


    /**
     * Fills the macro card from the latest goal fetched with the arguments 4, the current time and
     * false, or from defaults when there is none.
     */
    private void updateMacroCard() {
        if (getContext() == null || !isAdded()) {
            return;
        }

        findView(R.id.macro_goal_card).setVisibility(View.VISIBLE);
        Goal goal = GoalDao.getPreviousGoal(4, System.currentTimeMillis(), false);

        DroidArcProgressStackView progress = (DroidArcProgressStackView) findView(R.id.calories);
        progress.setFirstColor(ThemeUtils.getColor(getContext(), com.obdeto.weighttracker.R.color.color_protein))
                .setSecondColor(ThemeUtils.getColor(getContext(), com.obdeto.weighttracker.R.color.color_carb))
                .setThirdColor(ThemeUtils.getColor(getContext(), com.obdeto.weighttracker.R.color.color_fat));
        DroidValueUnitView carbs = (DroidValueUnitView) findView(R.id.carb);
        DroidValueUnitView fat = (DroidValueUnitView) findView(R.id.fat);
        DroidValueUnitView protein = (DroidValueUnitView) findView(R.id.protein);

        TextView carbPercent = (DroidTextView) findView(R.id.carb_percent);
        TextView fatPercent = (DroidTextView) findView(R.id.fat_percent);
        TextView proteinPercent = (DroidTextView) findView(R.id.protein_percent);

        MacroGoal data;
        // With no saved macro goal, defaults built for the current time are shown, so the card
        // always has figures.
        if (goal == null) {
            data = MacroGoalDefaults.createDefault(System.currentTimeMillis());
        } else {
            Type t = new TypeToken<MacroGoal>() {
            }.getType();
            data = new Gson().fromJson(goal.getItem(), t);
        }

        // The three percentages are summed for the maximum; 30 + 40 + 30 gives 100, and the int
        // cast drops any fraction, so 33.5 + 33.5 + 33 gives 100 as well.
        float totalPercent = data.getFatPercent() + data.getCarbPercent() + data.getProteinPercent();
        progress.setValue(data.getCalories());
        progress.setMaxValue((int) (totalPercent));
        // The order protein, carb, fat matches the first, second and third colours set above.
        progress.setProgress(data.getProteinPercent(), data.getCarbPercent(), data.getFatPercent());

        fatPercent.setText(getString(com.obdeto.weighttracker.R.string.label_fat) + " (" + data.getFatPercent() + "%)");
        carbPercent.setText(getString(com.obdeto.weighttracker.R.string.label_carb) + " (" + data.getCarbPercent() + "%)");
        proteinPercent.setText(getString(com.obdeto.weighttracker.R.string.label_protein) + " (" + data.getProteinPercent() + "%)");

        LanguageNameHelper.setFloat(fat.getValueView(), data.getFatGrams());
        LanguageNameHelper.setFloat(carbs.getValueView(), data.getCarbGrams());
        LanguageNameHelper.setFloat(protein.getValueView(), data.getProteinGrams());

        // Uses request 6942, so a saved macro goal reloads the screen just as an edited weight
        // goal does.
        findView(R.id.macro_goal_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScreenForResult(MacroGoalActivity.class, 6942);
            }
        });
    }


    /**
     * Loads the weight entries off the main thread and draws the chart when they arrive.
     */
    private void loadDayChart() {
        if (getContext() == null || !isAdded()) {
            return;
        }
        new WeightLoader(getContext()).setCallback(new AsyncTaskRunner.ResultCallback<ArrayList<UserSettings>>() {
            @Override
            public void onResult(ArrayList<UserSettings> result) {
                // The callback can arrive after the screen is gone; returning here avoids touching
                // views and resources that no longer exist.
                if (isScreenDestroyed()) {
                    return;
                }
                int unit = PreferenceHelper.getInt("default_weight_unit", 0);
                String[] units = getResources().getStringArray(com.obdeto.weighttracker.R.array.weight_unit);
                ((DroidTextView) findView(R.id.title_view)).setText(getString(com.obdeto.weighttracker.R.string.label_weight) + " (" + units[unit] + ") ");
                // The title with its unit is set even when nothing is loaded, but the chart is
                // drawn only for a non-empty list.
                if (result.size() > 0) {
                    drawDayChart(result);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        }).execute();
    }


    /**
     * Fills the panel shown for a finished or achieved goal; achieved selects the heading, the
     * quote set and the button text.
     */
    private void updateGoalAchievement(final Goal goal, WeightGoal goalData, boolean achieved) {
        if (getContext() == null) {
            return;
        }
        TextView title = (DroidTextView) findView(R.id.title);
        TextView quote = (DroidTextView) findView(R.id.quote);
        DroidButton addGoal = (DroidButton) findView(R.id.add_goal);
        if (goalData.goalType == 11) {
            title.setText(getString(com.obdeto.weighttracker.R.string.label_goal) + " - " + getString(com.obdeto.weighttracker.R.string.title_lose_weight));
        } else {
            title.setText(getString(com.obdeto.weighttracker.R.string.label_goal) + " - " + getString(com.obdeto.weighttracker.R.string.title_gain_weight));
        }

        String top;
        String bottom;
        // StringPicker chooses one of three resource strings for the quote shown under the
        // heading.
        if (achieved) {
            top = getString(com.obdeto.weighttracker.R.string.label_goal_achieved);
            bottom = StringPicker.pick(requireActivity(), com.obdeto.weighttracker.R.string.tip_goal_achieved_1, com.obdeto.weighttracker.R.string.tip_goal_achieved_2, com.obdeto.weighttracker.R.string.tip_goal_achieved_3);
            addGoal.setText(com.obdeto.weighttracker.R.string.label_do_it_again);
        } else {
            top = getString(com.obdeto.weighttracker.R.string.label_goal_not_achieved);
            bottom = StringPicker.pick(requireActivity(), com.obdeto.weighttracker.R.string.tip_goal_not_achieved_1, com.obdeto.weighttracker.R.string.tip_goal_not_achieved_2, com.obdeto.weighttracker.R.string.tip_goal_not_achieved_3);
            addGoal.setText(com.obdeto.weighttracker.R.string.label_retry);
        }
        String text = top + " - " + bottom;

        SpannableString ss = new SpannableString(text);
        // The heading part, from 0 to top.length(), is styled with the primary colour.
        ss.setSpan(new BoldSpan(ThemeUtils.getPrimaryColor(requireContext())), 0, top.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The accent span starts at top.length() + 3 to skip the " - " separator; a five-character
        // heading is followed by the separator at 5 to 8, and the quote from 8 onward.
        ss.setSpan(new BoldSpan(ThemeUtils.getAccentColor(requireContext())), top.length() + 3, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        quote.setText(ss);

        // Starts a new goal of the same type with request 6941 and no goal item, so the editor
        // opens empty.
        addGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requireActivity(), WeightGoalActivity.class);
                i.putExtra("droid_intent_sub_type", goalData.goalType);
                i.putExtra("droid_intent_type", 6941);
                startActivityForResult(i, 6941);
            }
        });
        // Opens the existing goal with its item and request 6942, the same launch the in-progress
        // card uses.
        findView(R.id.view_goal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(requireActivity(), WeightGoalActivity.class);
                i.putExtra("droid_intent_sub_type", goalData.goalType);
                i.putExtra("droid_intent_item", goal);
                i.putExtra("droid_intent_type", 6942);
                startActivityForResult(i, 6942);
            }
        });
    }


    /**
     * Shows the bottom-sheet celebration dialog with confetti after a goal is first detected as
     * achieved.
     */
    private void showAchievementDialog() {
        final Dialog dialog = new Dialog(requireActivity(), com.obdeto.weighttracker.R.style.ValriMexTheme_Dialog_Bottom);

        View view = LayoutInflater.from(requireActivity()).inflate(com.obdeto.weighttracker.R.layout.dialog_achievement, null);
        dialog.setContentView(view);
        // Not cancelable, so the close button below is the only way out and the confetti is always
        // cleared before dismissal.
        dialog.setCancelable(false);
        final KonfettiView konfettiView = view.findViewById(com.obdeto.weighttracker.R.id.confetti);

        TextView title = view.findViewById(com.obdeto.weighttracker.R.id.achievement_title);
        TextView summary = view.findViewById(com.obdeto.weighttracker.R.id.achievement_summary);

        title.setText(StringPicker.pick(requireActivity(), com.obdeto.weighttracker.R.string.tip_you_rock, com.obdeto.weighttracker.R.string.tip_great, com.obdeto.weighttracker.R.string.tip_that_was_awesome, com.obdeto.weighttracker.R.string.tip_wow));
        summary.setText(StringPicker.pick(requireActivity(), com.obdeto.weighttracker.R.string.tip_goal_achieved_1, com.obdeto.weighttracker.R.string.tip_goal_achieved_2, com.obdeto.weighttracker.R.string.tip_goal_achieved_3));

        int[] colors = new int[]{
                ThemeUtils.getColor(requireActivity(), com.obdeto.weighttracker.R.color.random_1),
                ThemeUtils.getColor(requireActivity(), com.obdeto.weighttracker.R.color.random_2),
                ThemeUtils.getColor(requireActivity(), com.obdeto.weighttracker.R.color.random_3),
                ThemeUtils.getColor(requireActivity(), com.obdeto.weighttracker.R.color.random_4),
                ThemeUtils.getColor(requireActivity(), com.obdeto.weighttracker.R.color.random_5),
        };

        // Particles start in a band just above the top edge, reaching 50 px past each side, and
        // spread in every direction.
        konfettiView.build()
                .addColors(colors)
                .setDirection(0.0, 359.0)
                .setSpeed(1F, 3F)
                .setFadeOutEnabled(true)
                .addShapes(Shape.RECT)
                .addSizes(
                        new Size(DimenUtils.dpToPx(2f, getResources()), 2f),
                        new Size(DimenUtils.dpToPx(3f, getResources()), 4f))
                .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                .streamFor(50, 0L);
        // Clears the confetti systems before dismissing; failures are ignored so the tap never
        // crashes the screen.
        view.findViewById(com.obdeto.weighttracker.R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    konfettiView.getActiveSystems().clear();
                    dialog.dismiss();
                } catch (Exception ignored) {

                }
            }
        });

        // The window is resized to full width at the bottom; if that fails, the trace is printed
        // and the dialog is still shown.
        try {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Entry point for each refresh; without a weight entry and user details it leaves for
     * InvalidDateActivity instead of showing partial data.
     */
    @Override
    public void loadData() {
        if (getContext() == null || !isAdded()) {
            return;
        }
        // Uses the newest entry dated before now, so entries with future dates are ignored.
        UserSettings userSettings = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
        if (userSettings != null) {
            UserDetails details = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
            LanguageNameHelper.setFloat(weightView.getValueView(), userSettings.weight);
            // BMI, body fat and the value shown in the muscle tile all depend on the user details,
            // so they are filled only when details exist.
            if (details != null) {

                LanguageNameHelper.setDecimal(bmiView.getValueView(), BodyMetrics.calculateBmi(details), true);
                LanguageNameHelper.setDecimal(fatMassView.getValueView(), BodyMetrics.calculateBodyFatPercent(details), true);
                LanguageNameHelper.setFloat(muscleView.getValueView(), BodyMetrics.calculateIdealWeight(details));

                // A weightUnit of 0 selects kilograms and any other value pounds, for both the
                // weight and the muscle tile.
                weightView.setUnitResource(userSettings.weightUnit == 0 ?
                        com.obdeto.weighttracker.R.string.label_kg :
                        com.obdeto.weighttracker.R.string.label_lb);
                muscleView.setUnitResource(userSettings.weightUnit == 0 ?
                        com.obdeto.weighttracker.R.string.label_kg :
                        com.obdeto.weighttracker.R.string.label_lb);
                fatMassView.setUnitResource(com.obdeto.weighttracker.R.string.symbol_percent);

                // The goal card reads the weight just loaded, the chart then loads asynchronously,
                // and the tip is decided last.
                updateGoalCard(userSettings);
                loadDayChart();
                showTip();
            } else {
                startScreen(InvalidDateActivity.class);
            }
        } else {
            startScreen(InvalidDateActivity.class);
        }
    }


    /**
     * Every tappable view on the screen routes to the single onClick below.
     */
    @Override
    public void setListeners() {
        findView(R.id.weight_container).setOnClickListener(this);
        findView(R.id.bmi_container).setOnClickListener(this);
        findView(R.id.fat_mass_container).setOnClickListener(this);
        findView(R.id.muscle_container).setOnClickListener(this);
        findView(R.id.action_button).setOnClickListener(this);
        findView(R.id.weight_goal_set).setOnClickListener(this);
        findView(R.id.goto_trends).setOnClickListener(this);
        findView(R.id.track_calories).setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A goal type was chosen: open the goal editor for it
        if (requestCode == 6943 && resultCode == Activity.RESULT_OK && data != null) {
            // Only 11 and 12 open the goal editor, as a new goal of that type under request 6941;
            // any other value, including the default -1, is ignored.
            int id = data.getIntExtra("droid_intent_type", -1);
            if (id == 11) {
                Intent i = new Intent(requireActivity(), WeightGoalActivity.class);
                i.putExtra("droid_intent_sub_type", 11);
                i.putExtra("droid_intent_type", 6941);
                startActivityForResult(i, 6941);
            } else if (id == 12) {
                Intent i = new Intent(requireActivity(), WeightGoalActivity.class);
                i.putExtra("droid_intent_sub_type", 12);
                i.putExtra("droid_intent_type", 6941);
                startActivityForResult(i, 6941);
            }
        }
        // Something was saved: reload this screen
        if (requestCode == 6941 || requestCode == 6942) {
            // A cancelled child screen leaves the overview unchanged; only a successful save
            // reloads it.
            if (resultCode == Activity.RESULT_OK) {
                refreshScreen(OverviewFragment.class);
            }
        }
    }

    /**
     * The menu is built fresh each time, so each entry appears only while its condition holds.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            // The upgrade entry appears only when a newer version code is known and greater than
            // the installed one; a failed package lookup is ignored.
            if (App.latestVersionCode > 0 && App.latestVersionCode > versionCode) {
                inflater.inflate(com.obdeto.weighttracker.R.menu.menu_app_upgrade, menu);
            }
        } catch (Exception ignored) {
        }
        if (!App.isPremium()) {
            long lastShownPromptTime = UpgradePromptHelper.getLastPromptTime(requireActivity());
            // Non-premium users see the go-pro entry once more than a day has passed since the
            // last stored prompt time.
            if (System.currentTimeMillis() - lastShownPromptTime > DateUtils.DAY_IN_MILLIS) {
                inflater.inflate(com.obdeto.weighttracker.R.menu.menu_go_pro, menu);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        // Clears the chart styler's caches whenever the screen leaves the foreground.
        ChartStyler.clearCaches();
        super.onPause();
    }

    /**
     * Both handlers wrap their work in try blocks and always return the base class result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getContext() == null) {
            return super.onOptionsItemSelected(item);
        }
        try {
            if (item.getItemId() == com.obdeto.weighttracker.R.id.action_upgrade) {
                try {
                    // The store link is built from the app's own package name.
                    Uri uri = Uri.parse("market://details?id=" + getContext().getApplicationContext().getPackageName());

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent is started only if some activity can handle it, which avoids an
                    // ActivityNotFoundException when no store app is installed.
                    if (getContext().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                        startActivity(goToMarket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.getItemId() == com.obdeto.weighttracker.R.id.action_go_pro) {
                startScreen(PurchaseActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes taps from the views registered in setListeners.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Adding a weight uses request 6941, so a successful save reloads the overview.
        if (id == R.id.action_button) {
            startScreenForResult(AddWeightActivity.class, 6941);

        } else if (id == R.id.weight_container ||
                id == R.id.bmi_container || id == R.id.fat_mass_container ||
                id == R.id.muscle_container || id == R.id.goto_trends) {
            WeightTrackerActivity activity = (WeightTrackerActivity) requireActivity();
            if (activity != null) {
                // The trends shortcut opens the trends tab; the four metric tiles open the history
                // tab.
                activity.openMenuItem(v.getId() == R.id.goto_trends ?
                        R.id.navigation_trends :
                        R.id.navigation_history);
            }
        } else if (id == R.id.weight_goal_set) {
            // Choosing a goal type returns through request 6943, which onActivityResult turns into
            // the goal editor.
            startScreenForResult(ChooseGoalActivity.class, 6943);
        } else if (id == R.id.track_calories) {
            // If the external app is installed it opens at once; otherwise a confirm dialog
            // explains it first, and its positive button makes the same openApp call.
            if (ShareIntentHelper.isAppInstalled("com.obdeto.healthplus")) {
                ShareIntentHelper.openApp(requireActivity(), "com.obdeto.healthplus", "Weight Tracker");
            } else {
                DialogUtils.showConfirmDialog(requireActivity(), getString(com.obdeto.weighttracker.R.string.label_calories), getString(com.obdeto.weighttracker.R.string.info_install_external_app), new DialogClickListener() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View view) {
                        ShareIntentHelper.openApp(requireActivity(), "com.obdeto.healthplus", "Weight Tracker");
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View view) {
                        return false;
                    }
                });
            }
            // The screen name is updated after either path, whether the app opened directly or the
            // dialog was shown.
            setScreenName("Health Infinity");
        }
    }
}
