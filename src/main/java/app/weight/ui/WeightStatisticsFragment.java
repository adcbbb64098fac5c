/*
 * Computes weight statistics and draws three charts from the loaded weight entries: a BMI line, a
 * per-entry weight line and a bar chart of monthly averages. loadData reads the weight unit
 * preference and stores the loaded list in entries. If the list is not empty, it runs showSummary
 * before the charts, because showSummary sets the minWeight and maxWeight that showDayChart reads.
 * A spinner switches between the daily and the monthly chart. The save control writes the chart
 * currently shown to a PNG once storage write permission is granted, and a successful add or
 * update result reloads everything.
 */
package app.weight.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import app.chart.AbstractChartComponent;
import app.chart.ChartMarker;
import app.chart.ChartStyler;
import app.chart.ZeroBaselineFormatter;
import app.data.UserDetailsDao;
import app.task.AsyncTaskRunner;
import base.ToolbarFragment;
import display.WindowUtils;
import app.metrics.BodyMetrics;
import app.metrics.UnitConverter;
import loader.WeightLoader;
import app.model.UserDetails;
import app.model.UserSettings;
import prefs.PreferenceHelper;
import stats.MonthlyWeight;
import utils.DateFormatHelper;
import utils.ImageNameUtils;
import utils.LanguageNameHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import v4.j_2;
import v4.k_2;
import v4.l_2;

public class WeightStatisticsFragment extends ToolbarFragment implements View.OnClickListener, DroidSpinner.OnSpinnerItemSelectedListener {

    DroidActionButton addButton;
    LineChart bmiChart;
    BarChart monthChart;
    LineChart dayChart;
    DroidSpinner chartTypeSpinner;
    View saveButton;
    DroidValueUnitView minimumView, maximumView, averageView;
    DroidValueUnitView bmiView;
    DroidValueUnitView idealWeightView;

    /**
     * Index into the weight_unit string array, read from the default_weight_unit preference with 0
     * as the fallback. A value of 1 makes showSummary convert the ideal weight to pounds.
     */
    int weightUnit;
    /**
     * Set by showSummary and read by showDayChart. They hold meaningful values only after a
     * summary over a non-empty list.
     */
    float minWeight, maxWeight;
    /**
     * The loader's list, kept in the loader's order. Chart positions in all three charts are
     * indexes into it.
     */
    ArrayList<UserSettings> entries;

    @Override
    public int getLayoutId() {
        return R.layout.layout_weight_statistics;
    }

    @Override
    public void loadData() {
        new WeightLoader(getContext()).setCallback(new AsyncTaskRunner.ResultCallback<ArrayList<UserSettings>>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(ArrayList<UserSettings> result) {
                if (isScreenDestroyed()) return;

                WeightStatisticsFragment.this.weightUnit = PreferenceHelper.getInt("default_weight_unit", 0);
                String units[] = getResources().getStringArray(R.array.weight_unit);
                DroidTextView title = (DroidTextView) findView(R.id.title_view);
                // The title shows the unit label in brackets after the weight label. The unit
                // index must fall inside the weight_unit array.
                title.setText(getString(R.string.label_weight) + " (" + units[weightUnit] + ") ");

                WeightStatisticsFragment.this.entries = result;

                // With no entries, neither the summary nor any chart is updated, and the charts
                // stay invisible.
                if (result.size() > 0) {
                    showSummary();
                    showBmiChart();
                    showSelectedChart();
                }
            }

        }).execute();
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(this);
        chartTypeSpinner.setOnSpinnerItemSelectedListener(this);
        saveButton.setOnClickListener(this);
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6941: weight added, 6942: weight updated
        if (requestCode == 6941 || requestCode == 6942) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }

    }

    @Override
    public void onSpinnerItemSelected(View view, int itemPosition) {
        if (view.getId() == R.id.chart_type) {
            // entries is null until the first load finishes. A selection made before then, or with
            // an empty list, does nothing.
            if (entries != null && entries.size() > 0) {
                showSelectedChart();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_button) {
            startScreenForResult(AddWeightActivity.class, 6941);
        } else if (id == R.id.save_to_gallery) {
            DroidPermissionManager
                    .with(getContext())
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .listener(new DroidPermissionManager.PermissionListener() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // The permission answer can arrive after the fragment is detached, so
                            // feedback is shown only while the fragment still has a context and is
                            // added.
                            if (getContext() != null && isAdded()) {
                                showSnackbar(addButton, getString(R.string.error_permission_denied));
                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                            if (getContext() != null && isAdded()) {
                                // Picks the same chart that showSelectedChart displays for the
                                // current spinner index.
                                t4.a_2 v = chartTypeSpinner.getSelectedIndex() == 0 ? dayChart : monthChart;
                                // Saved under the /WeightTracker/Charts/ folder, with a file name
                                // built from the weight label and the png extension.
                                ChartStyler.saveChartAsPng(v, ImageNameUtils.createFileName(getString(R.string.label_weight), "png"), "/WeightTracker/Charts/");
                                showSnackbar(addButton, getString(R.string.info_image_saved_to_gallery));
                            }
                        }
                    })
                    .check();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowUtils.setLightStatusBar(getHostContext(), true);
    }

    @Override
    public void setupScreen(Bundle savedInstance) {
        setupToolbar(R.id.app_toolbar, R.string.title_trends);
        setScreenName("Weight Trends");
    }

    @Override
    public void initializeViews() {
        addButton = (DroidActionButton) findView(R.id.action_button);
        chartTypeSpinner = (DroidSpinner) findView(R.id.chart_type);
        dayChart = (LineChart) findView(R.id.day_chart);
        monthChart = (BarChart) findView(R.id.month_chart);
        saveButton = findView(R.id.save_to_gallery);

        minimumView = (DroidValueUnitView) findView(R.id.minimum);
        maximumView = (DroidValueUnitView) findView(R.id.maximum);
        averageView = (DroidValueUnitView) findView(R.id.average);
        idealWeightView = (DroidValueUnitView) findView(R.id.ideal_weight);
        bmiView = (DroidValueUnitView) findView(R.id.bmi);
        bmiChart = (LineChart) findView(R.id.bmi_chart);

        chartTypeSpinner.setItemArray(R.array.chart_type);

        // Charts stay invisible until data arrives. showSelectedChart later sets the unused one to
        // GONE.
        dayChart.setVisibility(View.INVISIBLE);
        monthChart.setVisibility(View.INVISIBLE);
        bmiChart.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        // Clears ChartStyler's caches before the fragment's own teardown runs.
        ChartStyler.clearCaches();
        super.onDestroy();
    }

    private void showBmiChart() {

        // Each entry becomes one point whose x is its index in entries and whose y is its BMI, so
        // x runs from 0 to size minus 1.
        ArrayList<j_2> values = new ArrayList<>();
        ArrayList<z4.e_2> dataSets = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            values.add(new j_2(i, entries.get(i).getBmi()));
        }

        l_2 dataSet = new l_2(values, getString(R.string.label_body_mass_index));
        dataSets.add(ChartStyler.styleLineDataSet(getActivity(), dataSet));
        k_2 data = new k_2(dataSets);

        bmiChart.R(data);

        // The field takes the chart returned by styleLineChart, so every later call in this method
        // works on that instance.
        bmiChart = ChartStyler.styleLineChart(bmiChart, entries.size());
        ChartStyler.styleXAxis(bmiChart);
        ChartStyler.styleYAxis(bmiChart);
        ChartStyler.styleLegend(bmiChart);

        // Four reference lines at 18.4, 24.9, 29.9 and 40.0 take their labels from the first four
        // bmi_categories strings, so that array needs at least four items.
        String strings[] = getResources().getStringArray(R.array.bmi_categories);
        u4.g_2 line1 = ChartStyler.createLimitLine(18.4f, strings[0], R.color.color_less);
        u4.g_2 line2 = ChartStyler.createLimitLine(24.9f, strings[1], R.color.color_ideal);
        u4.g_2 line3 = ChartStyler.createLimitLine(29.9f, strings[2], R.color.color_high);
        u4.g_2 line4 = ChartStyler.createLimitLine(40.0f, strings[3], R.color.color_very_high);

        bmiChart.j0().k(line1);
        bmiChart.j0().k(line2);
        bmiChart.j0().k(line3);
        bmiChart.j0().k(line4);

        bmiChart.j0().M(false);
        bmiChart.j0().I(10);
        bmiChart.j0().H(42f);
        bmiChart.j0().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                return LanguageNameHelper.formatNumber(value);
            }
        });

        bmiChart.d().r(new AbstractChartComponent() {
            @Override
            public String a(float value, j_2 entry, int dataSetIndex, d5.g_2 viewPortHandler) {
                return (LanguageNameHelper.formatNumber(value));
            }
        });

        // This formatter turns a position into the date of the entry at that index. Positions
        // outside 0 to size minus 1 get an empty label, and the float is truncated, so 2.7 shows
        // entry 2's date.
        bmiChart.I().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                if (value < 0 || value >= entries.size()) {
                    return "";
                }
                UserSettings settings;
                // With exactly two entries, only position 0 gets a date and position 1 gets an
                // empty string.
                if (entries.size() == 2) {
                    if (value == 0) {
                        settings = entries.get(0);
                    } else {
                        return "";
                    }
                } else {
                    settings = entries.get((int) value);
                }
                return DateFormatHelper.formatDate(settings.getDateTime());
            }
        });

        bmiChart.Z(new ChartMarker(getContext()) {
            @Override
            public void b(j_2 e, x4.c_2 highlight) {
                super.b(e, highlight);
                // The marker text shows the BMI of the entry found at the truncated index from
                // e.f().
                LanguageNameHelper.setFloat(getMarkerText(), entries.get((int) e.f()).getBmi());
            }


        });

        bmiChart.setVisibility(View.VISIBLE);
        bmiChart.w0(entries.size() - 1);
        ChartStyler.animateChart(bmiChart);

    }

    private void showSelectedChart() {
        // Kept so that the chart which ends up visible is the one that gets animated.
        t4.a_2 showChart = null;
        // Position 0 shows the daily chart, any other the monthly one
        if (chartTypeSpinner.getSelectedIndex() == 0) {
            monthChart.setVisibility(View.GONE);

            // The chart is filled with data before it is made visible.
            showDayChart();

            dayChart.setVisibility(View.VISIBLE);
            showChart = dayChart;
        } else {
            dayChart.setVisibility(View.GONE);

            showMonthChart();

            monthChart.setVisibility(View.VISIBLE);
            showChart = monthChart;
        }
        ChartStyler.animateChart(showChart);
    }

    private void showDayChart() {
        // One point per entry, in the loader's order: x is the index and y the weight.
        ArrayList<j_2> values = new ArrayList<>();
        ArrayList<z4.e_2> dataSets = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            values.add(new j_2(i, entries.get(i).getWeight()));
        }

        l_2 dataSet = new l_2(values, getString(R.string.label_weight));
        dataSets.add(ChartStyler.styleLineDataSet(getActivity(), dataSet));
        k_2 data = new k_2(dataSets);

        dayChart.R(data);

        dayChart = ChartStyler.styleLineChart(dayChart, entries.size());
        ChartStyler.styleXAxis(dayChart);
        ChartStyler.styleYAxis(dayChart);
        ChartStyler.styleLegend(dayChart);

        // Passes bounds five below the lowest and five above the highest weight found by
        // showSummary. For example, weights from 68 to 74 give 63 and 79.
        dayChart.j0().I(minWeight - 5);
        dayChart.j0().H(maxWeight + 5);
        dayChart.j0().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                return LanguageNameHelper.formatNumber(value);
            }
        });

        dayChart.d().r(new AbstractChartComponent() {
            @Override
            public String a(float value, j_2 entry, int dataSetIndex, d5.g_2 viewPortHandler) {
                return (LanguageNameHelper.formatNumber(value));
            }
        });
        dayChart.I().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                // Same labelling rule as the BMI chart: out-of-range positions, and position 1
                // when there are exactly two entries, get no date.
                if (value < 0 || value >= entries.size()) {
                    return "";
                }
                UserSettings settings;
                if (entries.size() == 2) {
                    if (value == 0) {
                        settings = entries.get(0);
                    } else {
                        return "";
                    }
                } else {
                    settings = entries.get((int) value);
                }
                return DateFormatHelper.formatDate(settings.getDateTime());
            }
        });
        dayChart.Z(new ChartMarker(getContext()) {
            @Override
            public void b(j_2 e, x4.c_2 highlight) {
                super.b(e, highlight);
                // The marker text shows the weight of the entry at the truncated index from e.f().
                LanguageNameHelper.setFloat(getMarkerText(), entries.get((int) e.f()).getWeight());
            }

        });
        dayChart.U(20f);
        dayChart.w0(entries.size() - 1);

    }

    private void showMonthChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<MonthlyWeight> monthList = new ArrayList<>();
        ArrayList<v4.c_2> values = new ArrayList<>();
        ArrayList dataSets = new ArrayList<>();

        // Groups only consecutive entries that share a month and year. A month that appears again
        // after a different month starts a separate group, so one bar per month needs entries in
        // time order.
        int lastMonth = 0, lastYear = 0;
        MonthlyWeight month = null;
        for (int i = 0; i < entries.size(); i++) {
            calendar.setTimeInMillis(entries.get(i).getDateTime());
            // Same month and year as the open group, so this weight is added to its total and its
            // count goes up by one.
            if (calendar.get(Calendar.MONTH) == lastMonth && calendar.get(Calendar.YEAR) == lastYear) {
                if (month != null) {
                    month.setTotal(month.getTotal() + entries.get(i).getWeight());
                    month.setCount(month.getCount() + 1);
                }
                continue;
            }

            // A different month closes the open group before the next one starts.
            if (month != null) {
                monthList.add(month);
            }

            lastMonth = calendar.get(Calendar.MONTH);
            lastYear = calendar.get(Calendar.YEAR);
            month = new MonthlyWeight();
            month.setTime(calendar.getTimeInMillis());
            month.setTotal(entries.get(i).getWeight());
            month.setCount(1);
        }

        // The last open group is not followed by a new month, so it is added here after the loop.
        if (month != null) {
            monthList.add(month);
        }

        for (int i = 0; i < monthList.size(); i++) {
            // The average is total divided by count. For example, 70 and 72 in January plus 71 in
            // February give averages of 71 and 71 at bar positions 0 and 1. Every group has a
            // count of at least 1.
            monthList.get(i).setAverage(monthList.get(i).getTotal() / monthList.get(i).getCount());
            monthList.get(i).setUnit(weightUnit);
            values.add(new v4.c_2(i, monthList.get(i).getAverage()));
        }

        v4.b_2 dataSet = new v4.b_2(values, getString(R.string.label_average) + " " + getString(R.string.label_weight));
        v4.f_2 barDataSet = ChartStyler.styleBarDataSet(getActivity(), dataSet);
        barDataSet.k0(true);

        dataSets.add(barDataSet);
        v4.a_2 data = new v4.a_2(dataSets);

        monthChart.R(data);
        monthChart = ChartStyler.styleBarChart(monthChart);
        ChartStyler.styleXAxis(monthChart);
        ChartStyler.styleYAxis(monthChart);
        ChartStyler.styleLegend(monthChart);
        monthChart.j0().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                return LanguageNameHelper.formatNumber(value);
            }
        });

        monthChart.k().r(new AbstractChartComponent() {
            @Override
            public String a(float value, j_2 entry, int dataSetIndex, d5.g_2 viewPortHandler) {
                return (LanguageNameHelper.formatNumber(value));
            }
        });
        monthChart.I().R(new ZeroBaselineFormatter() {
            @Override
            public String b(float value, u4.a_2 axis) {
                // Labels a bar with its month. Positions outside the list get no label, and with
                // two or fewer months only position 0 is labelled.
                if (value < 0 || value >= monthList.size()) {
                    return "";
                }
                MonthlyWeight settings;
                if (monthList.size() <= 2) {
                    if (value == 0) {
                        settings = monthList.get(0);
                    } else {
                        return "";
                    }
                } else {
                    settings = monthList.get((int) value);
                }
                return DateFormatHelper.formatMonth(settings.getTime());
            }
        });

        monthChart.w0(monthList.size() - 1);

    }

    private void showSummary() {
        String units[] = getResources().getStringArray(R.array.weight_unit);
        // These start values make the first weight below the start value become the minimum and
        // any weight above 0 become the maximum.
        minWeight = 2.1474836E9F;
        maxWeight = 0.0f;
        float sum = 0f, average;
        if (entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                UserSettings settings = entries.get(i);
                float value = settings.getWeight();
                if (value < minWeight) {
                    minWeight = value;
                }
                if (value > maxWeight) {
                    maxWeight = value;
                }
                // The sum covers all entries and is divided by their count below to give the
                // average.
                sum += entries.get(i).getWeight();
            }
            // Height, height unit and gender come from UserDetailsDao.getLatestBefore for the
            // current time.
            UserDetails userDetails = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
            float userDetailsHeight = userDetails.height;
            // Height unit 1 needs conversion before the formula
            if (userDetails.heightUnit == 1) {
                userDetailsHeight = UnitConverter.inchesToCm(userDetailsHeight);
            }

            // Formula constants depend on gender
            float idealWeight;
            // Gender 0 uses base 52 and factor 1.9, and any other value uses 49 and 1.7. The
            // result is converted to pounds below when needed.
            if (userDetails.gender == 0) {
                // For example, if getInchesRemainder returns 10, gender 0 gives 52 + 19 = 71, and
                // any other gender gives 49 + 17 = 66, before any conversion to pounds.
                idealWeight = 52 + (UnitConverter.getInchesRemainder(userDetailsHeight) * 1.9f);
            } else {
                idealWeight = 49 + (UnitConverter.getInchesRemainder(userDetailsHeight) * 1.7f);
            }

            average = sum / entries.size();
            // Weight unit 1: show the ideal weight in pounds
            if (weightUnit == 1) {
                idealWeight = UnitConverter.kgToPounds(idealWeight);
            }

            LanguageNameHelper.setFloat(minimumView.getValueView(), minWeight);
            LanguageNameHelper.setFloat(maximumView.getValueView(), maxWeight);
            LanguageNameHelper.setFloat(averageView.getValueView(), average);
            LanguageNameHelper.setFloat(idealWeightView.getValueView(), idealWeight);
            // The BMI shown here is computed by BodyMetrics from the user details, not from the
            // loaded entries.
            LanguageNameHelper.setDecimal(bmiView.getValueView(), BodyMetrics.calculateBmi(userDetails), true);
        }
        // Unit labels are set outside the non-empty check, using the same weight_unit index as the
        // title.
        minimumView.setUnit(units[weightUnit]);
        maximumView.setUnit(units[weightUnit]);
        averageView.setUnit(units[weightUnit]);
        idealWeightView.setUnit(units[weightUnit]);
    }
}
