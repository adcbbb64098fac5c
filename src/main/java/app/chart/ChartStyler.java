/*
 * Static helpers that give MPAndroidChart charts, data sets, legends, axes and limit lines a fixed
 * look, using colors and typefaces from ThemeUtils. The two data-set stylers save the caller's
 * context in a shared static weak reference. The legend, limit-line, axis and PNG helpers take no
 * context and read it from that reference, so a data-set styler must run before them. The chart
 * stylers take their label counts from getLabelCount.
 */
package app.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obdeto.weighttracker.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import utils.DimenUtils;
import utils.ThemeUtils;

import java.lang.ref.WeakReference;

import u4.e_2;
import u4.g_2;
import u4.i_2;
import u4.j_2;

import v4.l_2;

public class ChartStyler {

    /**
     * Four colors, parsed once when the class is initialized.
     */
    public static final int[] chartColors = new int[]{
            Color.parseColor("#e74c3c"),
            Color.parseColor("#f1c40f"),
            Color.parseColor("#208d4e"),
            Color.parseColor("#2980b9")
    };
    
    /**
     * Set only by styleBarDataSet and styleLineDataSet, each call replacing the last one; it is
     * null until the first of them runs.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Animates the chart with a fixed duration.
     */
    public static synchronized void animateChart(t4.b_2 chart) {
        // Synchronized on the ChartStyler class, so concurrent calls run one at a time.
        chart.p(2000);
    }

    /**
     * Each step has its own try, so an exception from a5.a_2.b() does not stop the context
     * reference from being cleared; if no data-set styler has run yet, the exception from clear()
     * is swallowed as well.
     */
    public static void clearCaches() {
        try {
            a5.a_2.b();
        } catch (Exception e) {
            // Ignore
        }
        
        try {
            contextRef.clear();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Calculates the label count based on the entries count.
     *
     * @param entries entries count.
     * @return label count.
     */
    public static int getLabelCount(int entries) {
        // Gives 5 for 4 to 10 entries, 7 for -1 or more than 10, and the count itself below 4,
        // e.g. 12 gives 7, 6 gives 5 and 2 gives 2; other negative values fall into the last
        // branch.
        int labelCount = 5;
        if (entries == -1) {
            labelCount = 7;
        } else if (entries > 10) {
            labelCount = 7;
        } else if (entries < 4) {
            labelCount = entries;
        }
        return labelCount;
    }

    /**
     * Basic styling for Bar chart.
     *
     * @param barChart bar chart object.
     * @return styled chart.
     */
    public static BarChart styleBarChart(BarChart barChart) {
        u4.c_2 description = new u4.c_2();
        description.n("");
        boolean touchesEnabled = true;
        boolean scalingEnabled = true;
        boolean scaleXEnabled = false;
        boolean dragXEnabled = true;
        boolean doubleTapToZoomEnabled = false;
        boolean scaleYEnabled = false;
        // Passing -1 selects the 7-label case, so bar charts get the same count whatever their
        // data size.
        int labelCount = getLabelCount(-1);
        barChart.F0(1f, labelCount);
        barChart.C0(touchesEnabled);
        barChart.z0(scalingEnabled);
        barChart.E0(scaleXEnabled);
        barChart.D0(dragXEnabled);
        barChart.B0(doubleTapToZoomEnabled);
        barChart.A0(scaleYEnabled);
        // The attached description has empty text, and a0 also receives an empty string.
        barChart.S(description);
        barChart.a0("");
        barChart.Y(false);
        barChart.V(true);
        // Bar charts finish with H0(false) and I0(true), where the line-chart styler calls T(10f)
        // instead.
        barChart.H0(false);
        barChart.I0(true);
        return barChart;
    }

    /**
     * Basic styling for Line chart.
     *
     * @param lineChart line chart object.
     * @param entries   number of entries in the chart.
     * @return styled chart.
     */
    public static LineChart styleLineChart(LineChart lineChart, int entries) {
        u4.c_2 description = new u4.c_2();
        description.n("");
        boolean touchesEnabled = true;
        boolean scalingEnabled = true;
        boolean scaleXEnabled = false;
        boolean dragXEnabled = true;
        boolean doubleTapToZoomEnabled = false;
        boolean scaleYEnabled = false;
        // Unlike the bar variant, the label count follows the entry count, e.g. 3 entries give 3
        // labels and 20 give 7.
        int labelCount = getLabelCount(entries);
        lineChart.F0(1f, labelCount);
        lineChart.C0(touchesEnabled);
        lineChart.z0(scalingEnabled);
        lineChart.E0(scaleXEnabled);
        lineChart.D0(dragXEnabled);
        lineChart.B0(doubleTapToZoomEnabled);
        lineChart.A0(scaleYEnabled);
        lineChart.S(description);
        lineChart.a0("");
        lineChart.Y(false);
        lineChart.V(true);
        lineChart.T(10f);
        return lineChart;
    }

    /**
     * Base styling for Bar Data set.
     *
     * @param context    caller context.
     * @param dataSet bar data set.
     * @return styled dataset.
     */
    public static v4.b_2 styleBarDataSet(Context context, v4.b_2 dataSet) {
        // Replaces the shared context used later by the legend, axis, limit-line and PNG helpers;
        // a weak reference does not by itself keep the context from being garbage collected.
        contextRef = new WeakReference<>(context);
        // get() returns the context here because the caller's parameter still holds it strongly.
        Context localContext = contextRef.get();

        dataSet.j0(ThemeUtils.getAccentColor(localContext));
        dataSet.k0(false);
        dataSet.n0(12f);
        dataSet.o0(ThemeUtils.getPrimaryTypeface(localContext));
        dataSet.m0(ThemeUtils.getTextColor(localContext));
        dataSet.l0(false);


        return dataSet;
    }

    /**
     * Base styling for Line data set.
     *
     * @param context    caller context.
     * @param lineDataSet line data set.
     * @return styled dataset.
     */
    public static l_2 styleLineDataSet(Context context, l_2 lineDataSet) {
        // Same shared-context step as styleBarDataSet, so whichever data-set styler ran last
        // decides the context the other helpers see.
        contextRef = new WeakReference<>(context);
        Context localContext = contextRef.get();

        lineDataSet.z0(2f);
        lineDataSet.j0(ThemeUtils.getAccentColor(localContext));
        lineDataSet.k0(false);
        lineDataSet.F0(true);
        lineDataSet.D0(6f);
        lineDataSet.E0(true);
        lineDataSet.n0(12f);
        lineDataSet.o0(ThemeUtils.getPrimaryTypeface(localContext));
        lineDataSet.m0(ThemeUtils.getTextColor(localContext));
        lineDataSet.x0(false);
        lineDataSet.k0(true);
        // y0, C0 and B0 all receive the accent color, while v0 gets the transparent color
        // resource.
        lineDataSet.y0(ThemeUtils.getAccentColor(localContext));
        lineDataSet.C0(ThemeUtils.getAccentColor(localContext));
        lineDataSet.B0(ThemeUtils.getAccentColor(localContext));
        lineDataSet.l0(true);
        lineDataSet.v0(ThemeUtils.getColor(localContext, R.color.transparent));
        lineDataSet.w0(false);


        return lineDataSet;
    }

    /**
     * Base styling for legend.
     *
     * @param chart charting object.
     */
    public static void styleLegend(t4.b_2 chart) {
        // Reads the context saved by the latest data-set styler call; it is null if none has run
        // or if the reference was cleared or collected.
        Context localContext = contextRef.get();

        e_2 legend = chart.E();
        // Legend form follows the chart type: LINE for line charts, SQUARE for bar charts and
        // CIRCLE for any other chart.
        if (chart instanceof LineChart) {
            legend.J(e_2.c_2.LINE);
        } else if (chart instanceof BarChart) {
            legend.J(e_2.c_2.SQUARE);
        } else {
            legend.J(e_2.c_2.CIRCLE);
        }
        legend.g(true);
        legend.H(false);
        legend.K(12f);
        legend.L(4f);
        legend.i(12f);
        legend.h(ThemeUtils.getTextColor(localContext));
        legend.Q(16f);
        legend.R(16f);
        legend.P(true);
        legend.j(ThemeUtils.getSecondaryTypeface(localContext));
        // Line and bar charts get a horizontal legend at bottom-left, and other chart types get a
        // vertical one at center-right.
        if (chart instanceof LineChart || chart instanceof BarChart) {
            legend.O(e_2.g_2.BOTTOM);
            legend.M(e_2.d_2.LEFT);
            legend.N(e_2.e_3.HORIZONTAL);
        } else {
            legend.O(e_2.g_2.CENTER);
            legend.M(e_2.d_2.RIGHT);
            legend.N(e_2.e_3.VERTICAL);
        }
    }

    /**
     * Creates an instance of the limit line.
     *
     * @param lineValue      value of the line.
     * @param description    description to display on the line.
     * @param lineColorResId color resource of the line.
     * @return limit line object.
     */
    public static g_2 createLimitLine(float lineValue, String description, int lineColorResId) {
        // The saved context is needed for the colors and for getResources in the dp conversion
        // below.
        Context localContext = contextRef.get();

        g_2 goalLine = new g_2(lineValue, description);
        // The color resource is resolved against the saved context and passed through withAlpha
        // with 50f; the same result goes to both s and h.
        goalLine.s(ThemeUtils.withAlpha(ThemeUtils.getColor(localContext, lineColorResId), 50f));
        goalLine.r(g_2.a_2.RIGHT_BOTTOM);
        goalLine.j(ThemeUtils.getSecondaryTypeface(localContext));
        goalLine.h(ThemeUtils.withAlpha(ThemeUtils.getColor(localContext, lineColorResId), 50f));
        goalLine.i(8f);
        // A width of 0.5dp is converted to pixels using the saved context's resources.
        goalLine.t(DimenUtils.dpToPx(0.5f, localContext.getResources()));
        return goalLine;
    }

    /**
     * Base styling for X axis.
     *
     * @param chart charing object.
     */
    public static void styleXAxis(t4.b_2 chart) {
        Context localContext = contextRef.get();

        i_2 xAxis = chart.I();
        // The values are held in locals and passed one per setter; O receives the label count 4
        // together with true, and G receives 2f.
        boolean isEnabled = false;
        float granularity = 2f;
        i_2.a_2 position = i_2.a_2.BOTTOM;
        boolean drawLabelsEnabled = true;
        boolean drawGridLinesEnabled = false;
        boolean forceLabelsEnabled = true;
        boolean isGranularityEnabled = true;
        int axisGridColor = ThemeUtils.getSecondaryTextColor(localContext);
        int labelCount = 4;
        xAxis.J(isEnabled);
        xAxis.G(granularity);
        xAxis.W(position);
        xAxis.L(drawLabelsEnabled);
        xAxis.K(drawGridLinesEnabled);
        xAxis.O(labelCount, forceLabelsEnabled);
        xAxis.V(isGranularityEnabled);
        xAxis.j(ThemeUtils.getSecondaryTypeface(localContext));
        xAxis.h(axisGridColor);
    }

    /**
     * Base styling for Y axes.
     *
     * @param chart charing object.
     */
    public static void styleYAxis(t4.b_2 chart) {
        Context localContext = contextRef.get();

        // Only LineChart and BarChart go on, because the axis accessors below are called on
        // t4.a_2; any other chart is left unchanged.
        t4.a_2 mChart;
        if (chart instanceof LineChart)
            mChart = (LineChart) chart;
        else if (chart instanceof BarChart)
            mChart = (BarChart) chart;
        else
            return;

        u4.a_2 leftAxis = mChart.k0();
        j_2 rightAxis = mChart.j0();
        int axisLineColor2 = ThemeUtils.getTertiaryTextColor(localContext);
        float granularity = 2f;
        float minLimit = 0f;
        boolean drawLabelsEnabled = false;
        boolean drawGridLinesEnabled = false;
        boolean drawZeroLineEnabled = false;
        boolean rightForceLabelsEnabled = true;
        int rightLabelCount = 5;
        rightAxis.f0(j_2.b_2.OUTSIDE_CHART);


        leftAxis.F();
        leftAxis.K(drawGridLinesEnabled);
        leftAxis.L(drawLabelsEnabled);
        leftAxis.J(drawZeroLineEnabled);


        // Both axes get F() and the same three false flags, but only the right axis also gets 2f
        // via G, 0 via I, 5 with true via O, M(false), the secondary typeface and the tertiary
        // text color.
        rightAxis.F();
        rightAxis.K(drawGridLinesEnabled);
        rightAxis.L(drawLabelsEnabled);
        rightAxis.J(drawZeroLineEnabled);
        rightAxis.G(granularity);
        rightAxis.I(minLimit);
        rightAxis.O(rightLabelCount, rightForceLabelsEnabled);
        rightAxis.M(false);
        rightAxis.j(ThemeUtils.getSecondaryTypeface(localContext));
        rightAxis.h(axisLineColor2);

    }

    public static void saveChartAsPng(t4.b_2 chart, String title, String description) {
        Context localContext = contextRef.get();
        // Passes the title, the description, the app name string, PNG format and 100 to Q; the app
        // name is looked up through the context saved by the latest data-set styler call.
        chart.Q(title, description, localContext.getString(R.string.app_name), Bitmap.CompressFormat.PNG, 100);
    }
}
