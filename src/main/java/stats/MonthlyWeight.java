/*
 * Plain holder of one month's weight figures, filled through its setters. Nothing keeps average
 * equal to total / count, so a caller that sets those must set the average too, e.g. three weights
 * totalling 210 give 70.
 */
package stats;

/**
 * The weights of one calendar month: their total, count and average.
 */
public class MonthlyWeight {
    private long time;
    private float total;
    private int count;
    private float average;
    private int unit;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
