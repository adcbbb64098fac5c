/*
 * Holds the figures of a weight goal in public fields with accessors. Values are stored as given,
 * and the weight and height each carry an int unit code.
 */
package goaldata;

/**
 * The JSON item of a weight goal (goal type 1). goalType is 11 to lose and 12 to gain weight;
 * currentWeight is the weight when the goal was set and targetDate the date chosen for the goal.
 */
public class WeightGoal {
    /**
     * The setter stores any int, so the caller must keep it to the lose or gain codes.
     */
    public int goalType;
    public float currentWeight;
    /**
     * An int code stored next to the weights; nothing in this class converts them.
     */
    public int weightUnit;
    public float height;
    /**
     * Unit code for height, stored without conversion.
     */
    public int heightUnit;
    public float goalWeight;
    public long targetDate;

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public float getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(float currentWeight) {
        this.currentWeight = currentWeight;
    }

    public int getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public float getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public long getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(long targetDate) {
        this.targetDate = targetDate;
    }
}
