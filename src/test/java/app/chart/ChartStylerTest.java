/*
 * Checks the chart styling helpers on charts built against the test application context. It covers
 * legend placement and form for each chart kind, the colour and fields of a created limit line,
 * the label count chosen for a given number of entries, and where the marker view is offset from
 * its entry.
 */
package app.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import u4.e_2;
import u4.g_2;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChartStylerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void legendAndLimitLinesFollowTheChart() {
        LineChart line = new LineChart(context, null);
        ChartStyler.styleLineDataSet(context, new v4.l_2(new ArrayList<>(), "weight"));
        ChartStyler.styleLineChart(line, 8);
        ChartStyler.styleLegend(line);
        e_2 legend = line.E();
        assertEquals(e_2.c_2.LINE, legend.form);
        assertEquals(e_2.g_2.BOTTOM, legend.verticalAlignment);
        assertEquals(e_2.d_2.LEFT, legend.horizontalAlignment);
        assertEquals(e_2.e_3.HORIZONTAL, legend.orientation);
        BarChart bar = new BarChart(context, null);
        // The same call gives a bar chart the SQUARE form where the line chart got LINE.
        ChartStyler.styleLegend(bar);
        assertEquals(e_2.c_2.SQUARE, bar.E().form);

        // the line in its colour at half its opacity: white becomes 0x80FFFFFF
        g_2 ideal = ChartStyler.createLimitLine(24.9f, "ideal", R.color.chart_marker_text);
        assertEquals(0x80FFFFFF, ideal.lineColor);
        assertEquals(24.9f, ideal.limit, 0f);
        assertEquals("ideal", ideal.label);
    }

    @Test
    public void labelCountFollowsTheEntries() {
        // Pairs of entry count and expected label count: -1 and 11 both expect 7, 10 and 4 expect
        // 5, and 3 and 1 expect themselves.
        int[][] entriesToLabels = {{-1, 7}, {11, 7}, {10, 5}, {4, 5}, {3, 3}, {1, 1}};
        for (int[] pair : entriesToLabels) {
            assertEquals("entries " + pair[0], pair[1], ChartStyler.getLabelCount(pair[0]));
        }
    }

    @Test
    public void markerSitsCentredAboveTheEntry() {
        // Subclassed with an empty body, so only what ChartMarker itself provides is under test.
        ChartMarker marker = new ChartMarker(context) {
        };
        // Lays the marker out 100 wide and 40 high, so the expected offsets follow from that size:
        // half the width, 50, to the left, and the full height plus 4, so 44, above.
        marker.layout(0, 0, 100, 40);
        d5.c_2 offset = marker.d();
        assertEquals(-50f, offset.x, 0.01f);
        assertEquals(-44f, offset.y, 0.01f);
    }
}
