package app.metrics;

import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.WeightGoal;
import prefs.PreferenceHelper;

/**
 * Utility class for unit conversions between metric and imperial systems.
 */
public class UnitConverter {

    /**
     * Convert kilograms to pounds.
     *
     * @param kg Weight in kilograms
     * @return Weight in pounds
     */
    public static float kgToPounds(float kg) {
        // 70 kg gives 154.32 lbs.
        return kg * 2.20462F;
    }

    /**
     * Convert pounds to kilograms.
     *
     * @param lbs Weight in pounds
     * @return Weight in kilograms
     */
    public static float poundsToKg(float lbs) {
        // 154.32 lbs gives about 70.0 kg. A round trip in float may differ in the last digits.
        return lbs / 2.20462F;
    }

    /**
     * Convert centimeters to inches.
     *
     * @param cm Length in centimeters
     * @return Length in inches
     */
    public static float cmToInches(float cm) {
        return cm / 2.54F;
    }

    /**
     * Convert inches to centimeters.
     *
     * @param inches Length in inches
     * @return Length in centimeters (rounded to nearest integer)
     */
    public static int inchesToCm(float inches) {
        // Unlike the other converters, this rounds to a whole centimetre. 69.5 in is 176.53 cm,
        // returned as 177.
        return (int) Math.round(inches * 2.54);
    }

    /**
     * Format height in feet and inches display.
     *
     * @param totalInches Total height in inches
     * @return Formatted string like "5' 10''"
     */
    public static String formatFeetInches(int totalInches) {
        // 70 gives 5 and 10, shown as 5' 10''. 72 gives 6 with no inches part, shown as 6'.
        int feet = totalInches / 12;
        int remainingInches = totalInches % 12;
        return remainingInches > 0 ? feet + "' " + remainingInches + "''" : feet + "'";
    }

    /**
     * Get the inches above five feet (60 inches) for a height in centimeters.
     *
     * @param cm Height in centimeters
     * @return Rounded inches above 60, or 0 if the height is not above 60 inches
     */
    public static float getInchesRemainder(float cm) {
        // 178 cm / 2.54 = 70.08, which rounds to 70 and returns 10. Anything that rounds to 60 in
        // or less (under about 153.7 cm) returns 0.
        float in = (int) Math.round(cm / 2.54);
        return in > 60 ? in - 60 : 0;
    }

    /**
     * Apply unit preferences to an entry log. Converts weight and height values to match user's
     * preferred units. The given settings are modified and returned.
     *
     * @param settings The source settings
     * @return The same settings with converted values based on preferences.
     */
    public static UserSettings applyUnitPreferencesToEntry(UserSettings settings) {

        // Apply weight preferences
        int defaultWeightUnit =
                PreferenceHelper.getInt("default_weight_unit", 0);
        // applyWeightUnit also converts height, so this applies both preferences.
        settings = applyWeightUnit(settings, defaultWeightUnit);

        return settings;
    }

    /**
     * Apply weight unit conversion to user settings. Converts the weight and the ideal weight to the
     * given unit, then converts the height to the preferred height unit.
     *
     * @param settings The user settings containing a weight to convert
     * @param defaultWeightUnit 0 for kg, 1 for pounds
     * @return Resulting settings instance
     */
    public static UserSettings applyWeightUnit(UserSettings settings, int defaultWeightUnit) {
        // Converts only when the stored unit differs, so a second call changes nothing. Any
        // preference other than 0 is treated as pounds. Weight and ideal weight share a unit and
        // convert together.
        if (defaultWeightUnit != settings.getWeightUnit()) {
            float oldWeightInput = settings.getWeight();
            float newWeightInput =
                    defaultWeightUnit == 0
                            ? UnitConverter.poundsToKg(oldWeightInput)
                            : UnitConverter.kgToPounds(oldWeightInput);
            settings.setWeight(newWeightInput);

            float oldIdealWeight = settings.getIdealWeight();
            float newIdealWeight =
                    defaultWeightUnit == 0
                            ? UnitConverter.poundsToKg(oldIdealWeight)
                            : UnitConverter.kgToPounds(oldIdealWeight);
            settings.setIdealWeight(newIdealWeight);

            settings.setWeightUnit(defaultWeightUnit);
        }

        // Apply height preferences
        int defaultHeightUnit =
                PreferenceHelper.getInt("default_height_unit", 0);
        // Converting to cm goes through inchesToCm and drops the fraction: 70.1 in becomes 178.
        // Converting to inches keeps the fraction.
        if (defaultHeightUnit != settings.heightUnit) {
            float oldHeightInput = settings.height;
            float newHeightInput =
                    defaultHeightUnit == 0
                            ? UnitConverter.inchesToCm(oldHeightInput)
                            : UnitConverter.cmToInches(oldHeightInput);
            settings.setHeight(newHeightInput);
            settings.setHeightUnit(defaultHeightUnit);
        }

        return settings;
    }

    /**
     * Apply unit preferences to a weight goal: its current (starting) weight and goal weight.
     *
     * @param log The source goal
     * @return The same goal with converted values based on preferences, or null if log is null.
     */
    public static WeightGoal applyUnitPreferencesToLog(WeightGoal log) {
        // A null log is passed straight back.
        if (log == null) return null;
        int weightTypeAfterConvertion =
                PreferenceHelper.getInt("default_weight_unit", 0);
        int weightTypeLog = log.getWeightUnit();
        // Goal weight converts in the same direction as current weight, so both stay in the log's unit.
        if (weightTypeAfterConvertion != weightTypeLog) {
            float newGoalWeight, oldWeight = log.getCurrentWeight();

            if (weightTypeAfterConvertion == 0) {
                log.setCurrentWeight(UnitConverter.poundsToKg(oldWeight));
                newGoalWeight = UnitConverter.poundsToKg(log.getGoalWeight());
            } else {
                log.setCurrentWeight(kgToPounds(oldWeight));
                newGoalWeight = kgToPounds(log.getGoalWeight());
            }
            log.setGoalWeight(newGoalWeight);
            log.setWeightUnit(weightTypeAfterConvertion);
        }
        return log;
    }

    /**
     * Apply unit preferences to user details
     *
     * @param userDetails The source object to do the conversion
     * @return The same object with all measures converted to the preferred units.
     */
    public static UserDetails applyUnitPreferences(UserDetails userDetails) {

        int defaultWeightUnit =
                PreferenceHelper.getInt("default_weight_unit", 0);
        if (defaultWeightUnit != userDetails.getWeightUnit()) {
            float oldWeightInput = userDetails.getWeight();
            float newWeightInput =
                    defaultWeightUnit == 0
                            ? UnitConverter.poundsToKg(oldWeightInput)
                            : UnitConverter.kgToPounds(oldWeightInput);
            userDetails.setWeight(newWeightInput);

            userDetails.setWeightUnit(defaultWeightUnit);
        }

        // Apply height preferences
        int defaultHeightUnit =
                PreferenceHelper.getInt("default_height_unit", 0);
        if (defaultHeightUnit != userDetails.getHeightUnit()) {
            float oldHeightInput = userDetails.getHeight();
            float newHeightInput =
                    defaultHeightUnit == 0
                            ? UnitConverter.inchesToCm(oldHeightInput)
                            : UnitConverter.cmToInches(oldHeightInput);
            userDetails.setHeight(newHeightInput);
            userDetails.setHeightUnit(defaultHeightUnit);
        }

        // The waist unit preference applies to both waist and hip
        int defaultAnatomicUnit =
                PreferenceHelper.getInt("default_waist_unit", 0);
        if (defaultAnatomicUnit != userDetails.getWaistUnit()) {
            float oldAnatomicInput = userDetails.getWaist();
            float newAnatomicInput =
                    defaultAnatomicUnit == 0
                            ? UnitConverter.cmToInches(oldAnatomicInput)
                            : UnitConverter.inchesToCm(oldAnatomicInput);
            userDetails.setWaist(newAnatomicInput);
            userDetails.setWaistUnit(defaultAnatomicUnit);
        }

        // Hip is compared with its own stored unit, so it converts independently of waist.
        if (defaultAnatomicUnit != userDetails.getHipUnit()) {
            float oldAnatomicInput = userDetails.getHip();
            float newAnatomicInput =
                    defaultAnatomicUnit == 0
                            ? UnitConverter.cmToInches(oldAnatomicInput)
                            : UnitConverter.inchesToCm(oldAnatomicInput);
            userDetails.setHip(newAnatomicInput);
            userDetails.setHipUnit(defaultAnatomicUnit);
        }
        return userDetails;
    }
}
