/*
 * Extends the axis contract with an accessor for a k_2 transformer.
 */
package app.chart.config;

import v4.k_2;

public interface ChartPipeline extends ChartAxisConfig {

    k_2 getTransformer();
}
