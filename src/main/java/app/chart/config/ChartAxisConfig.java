/*
 * Narrows getLegend's return type and adds per-axis queries plus two scale values.
 */
package app.chart.config;

import d5.e_2;

import u4.j_2;

public interface ChartAxisConfig extends ChartBaseConfig {
    boolean isAxisEnabled(j_2.a_2 axis);

    e_2 getAxisOffset(j_2.a_2 axis);

    v4.d_2 getLegend();

    float getScaleX();

    float getScaleY();
}
