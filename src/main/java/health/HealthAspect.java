/*
 * An immutable record of one computed body metric; only its value is exposed, and its id and type
 * stay fixed from construction.
 */
package health;

/**
 * One computed body metric: id is its position in the calculation, type says what it is (0 BMI,
 * 1 ideal weight, 2 body fat %, 3 BMR, 4 lean body mass, ..., 9 daily calories).
 */
public class HealthAspect {
    private final int id;
    private final int type;
    private final float value;

    public HealthAspect(int id, int type, float value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
