/*
 * A holder with public fields that its users fill; items starts empty, and the statistics stay
 * zero until set.
 */
package model;

import java.util.ArrayList;

/**
 * A month section of the weight history with the statistics of its entries.
 */
public class TimelineGroup<T> {
    public String title;
    public ArrayList<T> items = new ArrayList<>();
    public String unit;
    public float average;
    public float maximum;
    public float minimum;
}
