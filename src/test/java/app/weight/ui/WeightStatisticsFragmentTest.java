/*
 * Checks the trends screen: its figures, its day, month and BMI charts, its add button, and saving
 * a chart to the gallery. openTrends reuses the history test's three entries, adds a newer details
 * record of 72 kg at 170 cm, starts the main activity and switches it to trends; every test starts
 * from there. values lists the Y of each entry in the first data set reached through d(), in
 * order.
 */
package app.weight.ui;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.UserDetailsDao;
import app.model.UserDetails;
import t4.b_2;
import v4.j_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeightStatisticsFragmentTest {

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so the screen's data is loaded before it is
        // read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Last month 70 and 74 kg, this month 71 kg; details of 72 kg at 170 cm. */
    static WeightStatisticsFragment openTrends() {
        WeightHistoryFragmentTest.store();
        UserDetails details = new UserDetails();
        // Dated a second before now, so it is later than the details store wrote; the BMI below
        // comes from its 72 kg and 170 cm.
        details.setDateTime(System.currentTimeMillis() - 1000);
        details.setHeight(170);
        details.setWeight(72);
        UserDetailsDao.insertUserDetails(details);
        WeightTrackerActivity main = WeightHistoryFragmentTest.main();
        main.openMenuItem(R.id.navigation_trends);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (WeightStatisticsFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String value(WeightStatisticsFragment trends, int id) {
        return ((DroidValueUnitView) trends.findView(id)).getValueView().getText().toString();
    }

    static List<Float> values(b_2 chart) {
        List<Float> values = new ArrayList<>();
        for (j_2 entry : chart.d().dataSets.get(0).entries) {
            values.add(entry.getY());
        }
        return values;
    }

    @Test
    public void trendsShowFiguresAndChartsOfTheEntries() {
        WeightStatisticsFragment trends = openTrends();
        assertEquals("70", value(trends, R.id.minimum));
        assertEquals("74", value(trends, R.id.maximum));
        // (70 + 74 + 71) / 3 = 71.666…, shown to two decimals as 71.67.
        assertEquals("71.67", value(trends, R.id.average));
        // 72 kg / 1.7 m squared
        assertEquals("24.9", value(trends, R.id.bmi));
        // a man of 170 cm (67 in): 52 kg and 1.9 kg for each of the 7 inches over five feet
        assertEquals("65.3", value(trends, R.id.ideal_weight));
        LineChart dayChart = (LineChart) trends.findView(R.id.day_chart);
        assertEquals(View.VISIBLE, dayChart.getVisibility());
        // One point per entry in date order, 70, 74, 71; the BMI chart also has one point per
        // entry.
        assertEquals(List.of(70f, 74f, 71f), values(dayChart));
        assertEquals(3, ((b_2) trends.findView(R.id.bmi_chart)).d().dataSets.get(0).entries.size());

        trends.findView(R.id.action_button).performClick();
        assertEquals(AddWeightActivity.class.getName(),
                shadowOf(trends.getActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void monthlyChartShowsEachMonthsAverage() {
        WeightStatisticsFragment trends = openTrends();
        DroidSpinner chartType = (DroidSpinner) trends.findView(R.id.chart_type);
        // What a pick in the spinner's list does.
        chartType.setSelectedIndex(1);
        trends.onSpinnerItemSelected(chartType, 1);
        assertEquals(View.GONE, trends.findView(R.id.day_chart).getVisibility());
        // Last month's 70 and 74 average 72, this month's single 71 stays 71, oldest month first.
        assertEquals(List.of(72f, 71f), values((b_2) trends.findView(R.id.month_chart)));
    }

    @Test
    public void savedChartIsWrittenToTheGallery() {
        // Granted before the screen opens, so the save is not held up asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeightStatisticsFragment trends = openTrends();
        trends.findView(R.id.save_to_gallery).performClick();
        // After one click exactly one non-empty PNG must sit in the Charts folder under DCIM.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "WeightTracker/Charts").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }
}
