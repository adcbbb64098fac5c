/*
 * Extends the axis contract with three boolean flags and the chart data.
 */
package app.chart.config;

public interface ChartConfig extends ChartAxisConfig {
    boolean isHighlightEnabled();

    boolean isDrawValuesEnabled();

    boolean isDrawGridEnabled();

    v4.a_2 getChartData();
}
