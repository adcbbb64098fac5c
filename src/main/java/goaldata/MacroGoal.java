/*
 * A plain holder of a daily calorie target and its fat, carb and protein split in percent and in
 * grams. It does no checks or recalculation, so callers keep the percents and grams in step.
 */
package goaldata;

/**
 * The JSON item of a macro goal (goal type 4): daily calories and their split in percent and grams.
 */
public class MacroGoal {
    /**
     * Whole kilocalories per day; MacroGoalDefaults truncates its float value into this.
     */
    private int calories;
    /**
     * Percent of the daily calories; nothing here checks that the three percents add up to 100.
     */
    private int fatPercent;
    private int carbPercent;
    private int proteinPercent;
    /**
     * Set separately from fatPercent; changing a percent leaves the grams as they were.
     */
    private float fatGrams;
    private float carbGrams;
    private float proteinGrams;

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getFatPercent() {
        return fatPercent;
    }

    public void setFatPercent(int fatPercent) {
        this.fatPercent = fatPercent;
    }

    public int getCarbPercent() {
        return carbPercent;
    }

    public void setCarbPercent(int carbPercent) {
        this.carbPercent = carbPercent;
    }

    public int getProteinPercent() {
        return proteinPercent;
    }

    public void setProteinPercent(int proteinPercent) {
        this.proteinPercent = proteinPercent;
    }

    public float getFatGrams() {
        return fatGrams;
    }

    public void setFatGrams(float fatGrams) {
        this.fatGrams = fatGrams;
    }

    public float getCarbGrams() {
        return carbGrams;
    }

    public void setCarbGrams(float carbGrams) {
        this.carbGrams = carbGrams;
    }

    public float getProteinGrams() {
        return proteinGrams;
    }

    public void setProteinGrams(float proteinGrams) {
        this.proteinGrams = proteinGrams;
    }
}
