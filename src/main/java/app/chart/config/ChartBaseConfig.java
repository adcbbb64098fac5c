/*
 * Read-only contract exposing a legend, an offset, a value range and an entry count.
 */
package app.chart.config;

import v4.h_2;

public interface ChartBaseConfig {

    h_2 getLegend();

    float getMinOffset();

    float getMaxValue();

    float getMinValue();

    int getEntryCount();
}
