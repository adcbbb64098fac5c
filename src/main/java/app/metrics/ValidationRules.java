package app.metrics;

import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;

import utils.LanguageNameHelper;

/**
 * Centralized validation rules for form inputs (weight, height, waist, hip).
 * 
 * All validation methods are static to allow use without instantiation.
 */
public class ValidationRules {

    // ==================== WEIGHT VALIDATION ====================

    /**
     * Validate weight value against healthy ranges.
     * !! ALTERING THIS METHOD MAY AFFECT HEALTH-RELATED CORRECTNESS !!
     * 
     * @param weight Weight value in current unit
     * @param unit 0 for kg, 1 for lbs
     * @return true if weight is within acceptable range, false otherwise
     */
    public static boolean isWeightInRange(float weight, int unit) {
        // Check minimum bounds
        if (unit == 0 && weight < 30)
            return false;
        // Bounds are inclusive: unit 0 accepts 30 to 200 and unit 1 accepts 65 to 500. Each unit
        // has already returned on its own minimum, so the else-if maximum checks are still
        // reached.
        if (unit == 1 && weight < 65)
            return false;

        // Check maximum bounds
        else if (unit == 0 && weight > 200)
            return false;
        else if (unit == 1 && weight > 500)
            return false;

        // A unit other than 0 or 1 is never range-checked and passes. A zero weight fails for both
        // units.
        return true;
    }

    // ==================== WEIGHT VALIDATION (Impure) ====================

    /**
     * Validate weight input fields.
     * !!! Impure method !!!
     *
     * @param weightInput DroidEditText containing weight value
     * @param unitCombo DroidSpinner containing unit selection (kg/lbs)
     * @return true if weight is within acceptable range, false otherwise
     */
    public static boolean isWeightInputValid(DroidEditText weightInput, DroidSpinner unitCombo) {
        // Duplicates the bounds in isWeightInRange, so a change to one needs the same change here.
        float weight = LanguageNameHelper.getFloat(weightInput);
        int unit = unitCombo.getSelectedIndex();

        // Check minimum bounds
        if (unit == 0 && weight < 30)
            return false;
        if (unit == 1 && weight < 65)
            return false;

        // Check maximum bounds
        else if (unit == 0 && weight > 200)
            return false;
        else if (unit == 1 && weight > 500)
            return false;

        return true;
    }

    // ==================== WAIST VALIDATION (Impure) ====================

    /**
     * Validate waist input fields.
     * !!! Impure method !!!
     * 
     * @param waistInput DroidEditText containing waist value
     * @param unitCombo DroidSpinner containing unit selection (cm/inch)
     * @param allowEmpty true if empty value is acceptable
     * @return true if waist is valid, false otherwise
     */
    public static boolean isWaistInputValid(DroidEditText waistInput, DroidSpinner unitCombo,
            boolean allowEmpty) {
        // The unit is the spinner's selected position, so the order of its entries decides which
        // bounds apply.
        float waist = LanguageNameHelper.getFloat(waistInput);
        int unit = unitCombo.getSelectedIndex();

        // Allow 0 if field can be empty
        if (waist == 0 && allowEmpty)
            return true;

        // Check minimum bounds
        if (unit == 0 && waist < 15)
            return false;
        // Zero passes only with allowEmpty. It is checked first because it lies below both
        // minimums. Otherwise unit 0 accepts 15 to 100 and unit 1 accepts 35 to 255, inclusive.
        if (unit == 1 && waist < 35)
            return false;

        // Check maximum bounds
        else if (unit == 0 && waist > 100)
            return false;
        else if (unit == 1 && waist > 255)
            return false;

        return true;
    }

    // ==================== HIP VALIDATION (Impure) ====================

    /**
     * Validate hip input fields.
     * !!! Impure method !!!
     * 
     * @param hipInput DroidEditText containing hip value
     * @param unitCombo DroidSpinner containing unit selection (cm/inch)
     * @param allowEmpty true if empty value is acceptable
     * @return true if hip is valid, false otherwise
     */
    public static boolean isHipInputValid(DroidEditText hipInput, DroidSpinner unitCombo,
            boolean allowEmpty) {
        // Same checks, bounds and ordering as isWaistInputValid.
        float hip = LanguageNameHelper.getFloat(hipInput);
        int unit = unitCombo.getSelectedIndex();

        // Allow 0 if field can be empty
        if (hip == 0 && allowEmpty)
            return true;

        // Check minimum bounds
        if (unit == 0 && hip < 15)
            return false;
        if (unit == 1 && hip < 35)
            return false;

        // Check maximum bounds
        else if (unit == 0 && hip > 100)
            return false;
        else if (unit == 1 && hip > 255)
            return false;

        return true;
    }

    // ==================== HEIGHT VALIDATION ====================

    /**
     * Validate height value against healthy ranges.
     * !! ALTERING THIS METHOD MAY AFFECT HEALTH-RELATED CORRECTNESS !!
     * 
     * @param height Height value in current unit
     * @param unit 0 for cm, 1 for inches
     * @return true if height is within acceptable range, false otherwise
     */
    public static boolean isHeightInRange(float height, int unit) {
        // Check minimum bounds
        if (unit == 0 && height < 100)
            return false;
        // Inclusive bounds: unit 0 accepts 100 to 250 and unit 1 accepts 40 to 100. Any other unit
        // passes.
        if (unit == 1 && height < 40)
            return false;

        // Check maximum bounds
        else if (unit == 0 && height > 250)
            return false;
        else if (unit == 1 && height > 100)
            return false;

        return true;
    }

    // ==================== HEIGHT VALIDATION (Impure) ====================

    /**
     * Validate height input fields.
     * !!! Impure method !!!
     *
     * @param heightInput DroidEditText containing height value
     * @param unitCombo DroidSpinner containing unit selection (cm/inch)
     * @return true if height is within acceptable range, false otherwise
     */
    public static boolean isHeightInputValid(DroidEditText heightInput, DroidSpinner unitCombo) {
        // Duplicates the bounds in isHeightInRange, so keep the two identical.
        float height = LanguageNameHelper.getFloat(heightInput);
        int unit = unitCombo.getSelectedIndex();

        // Check minimum bounds
        if (unit == 0 && height < 100)
            return false;
        if (unit == 1 && height < 40)
            return false;

        // Check maximum bounds
        else if (unit == 0 && height > 250)
            return false;
        else if (unit == 1 && height > 100)
            return false;

        return true;
    }
}
