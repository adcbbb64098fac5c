/*
 * Abstract base implementing f_2 that adds no members of its own.
 */
package app.chart;

import w4.f_2;

public abstract class AbstractChartComponent implements f_2 {
}
