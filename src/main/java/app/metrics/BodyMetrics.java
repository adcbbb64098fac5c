package app.metrics;

import com.obdeto.weighttracker.R;

import app.model.UserDetails;
import base.ActivityHost;
import health.HealthAspect;
import prefs.PreferenceHelper;

import java.util.ArrayList;

/**
 * Class containing formula for calculating BMI, ideal weight, body fat percentage.
 */
public class BodyMetrics {

    /**
     * Calculate Body Mass Index (BMI).
     *
     * @param userDetails Object containing all the details of the user: age, weight, height, gender,
     *     activity, etc.
     * @return Float type BMI.
     */
    public static float calculateBmi(UserDetails userDetails) {
        // Unit 0 is kg. Any other unit is treated as pounds and converted.
        float weight =
                userDetails.getWeightUnit() == 0
                        ? userDetails.getWeight()
                        : UnitConverter.poundsToKg(userDetails.getWeight());
        int heightType = userDetails.getHeightUnit();
        float h = userDetails.getHeight();
        // Inches are rounded to a whole centimetre before use.
        float height = heightType == 0 ? h : UnitConverter.inchesToCm(h);

        // Converted to metres: 70 kg at 175 cm gives 70 / 3.0625 = 22.86. A zero height gives
        // Infinity, or NaN with zero weight, because this is float division.
        height /= 100;
        return weight / (height * height);
    }

    /**
     * Calculate lean body mass in the preferred weight unit.
     *
     * @param userDetails Object containing all the details of the user: age, weight, height, gender,
     *     activity, etc.
     * @return Float type lean body mass.
     */
    public static float calculateIdealWeight(UserDetails userDetails) {
        float w, wi, he;
        w =
                userDetails.getWeightUnit() == 0
                        ? userDetails.getWeight()
                        : UnitConverter.poundsToKg(userDetails.getWeight());
        int heightType = userDetails.getHeightUnit();
        float h = userDetails.getHeight();
        he = heightType == 0 ? h : UnitConverter.inchesToCm(h);

        // The result follows the weight unit preference; 1 converts the kg result to pounds.
        // Gender 0 gives 1.1w − 128(w/h)², otherwise 1.07w − 148(w/h)², with w in kg and h in cm.
        // For gender 0, 80 kg at 180 cm gives 88 − 25.28 = 62.72 kg.
        int heightUnit =
                PreferenceHelper.getInt(
                        "default_weight_unit", 0);

        // Lean body mass, also used in calculating Body Fat Percentage
        if (userDetails.getGender() == 0) wi = (float) (w * 1.1 - 128 * (w * w / (he * he)));
        else wi = (float) (w * 1.07 - 148 * (w * w / (he * he)));

        if (heightUnit == 1) wi = UnitConverter.kgToPounds(wi);

        return wi;
    }

    /**
     * Calculate Body Fat Percentage.
     *
     * @param userDetails Object containing all the details of the user: age, weight, height, gender,
     *     activity, etc.
     * @return Float type body fat percentage.
     */
    public static float calculateBodyFatPercent(UserDetails userDetails) {
        float w, wi, he;
        w =
                userDetails.getWeightUnit() == 0
                        ? userDetails.getWeight()
                        : UnitConverter.poundsToKg(userDetails.getWeight());
        he =
                userDetails.getHeightUnit() == 0
                        ? userDetails.getHeight()
                        : UnitConverter.inchesToCm(userDetails.getHeight());

        // Lean body mass
        if (userDetails.getGender() == 0) wi = (float) (w * 1.1 - 128 * (w * w / (he * he)));
        else wi = (float) (w * 1.07 - 148 * (w * w / (he * he)));

        // Body fat is the share that is not lean: 80 kg with 62.72 lean gives 100 − 78.4 = 21.6. A
        // negative lean mass pushes the result above 100.
        return 100 - ((wi) * 100 / w);
    }

    /**
     * Calculates basic metrics for the user to make available in the app.
     *
     * @param userDetails Object containing all the details of the user: age, weight, height, gender,
     *     activity, etc.
     * @return ArrayList with BMI, ideal weight and daily calories.
     */
    public static ArrayList<HealthAspect> calculateBasicMetrics(
            UserDetails userDetails) {
        float a, bmi, bmr, wi;
        float w;
        a = userDetails.getAge();
        w =
                userDetails.getWeightUnit() == 0
                        ? userDetails.getWeight()
                        : UnitConverter.poundsToKg(userDetails.getWeight());
        float he =
                userDetails.getHeightUnit() == 0
                        ? userDetails.getHeight()
                        : UnitConverter.inchesToCm(userDetails.getHeight());

        float h = he / 100;

        // Same formula as calculateBmi. Inch heights are likewise rounded to whole centimetres
        // first.
        bmi = w / (h * h);

        // Difference from 60 inches for calculation of ideal weight
        if (userDetails.getGender() == 0) wi = (float) (59 + UnitConverter.getInchesRemainder(he) * 1.9);
        else wi = (float) (49 + UnitConverter.getInchesRemainder(he) * 1.7);

        // Basal metabolic rate, scaled by the activity level for daily calories
        if (userDetails.getGender() == 0) {
            // For gender 0, 80 kg, 180 cm and age 30 give 800 + 1125 − 150 + 5 = 1780. Ideal
            // weight for 178 cm is 59 + 10 × 1.9 = 78 kg, or 49 + 17 = 66 for the other gender.
            bmr = 10 * w + 6.25f * he - 5 * a + 5;
        } else {
            bmr = 10 * w + 6.25f * he - 5 * a - 161;
        }

        double activityFactor;
        // Levels 0 to 2 select 1.2, 1.375 and 1.55. Any other value, including a negative one,
        // uses 1.725.
        if (userDetails.getActivityLevel() == 0) activityFactor = 1.2;
        else if (userDetails.getActivityLevel() == 1) activityFactor = 1.375;
        else if (userDetails.getActivityLevel() == 2) activityFactor = 1.55;
        else activityFactor = 1.725;

        // 1780 × 1.375 = 2447.5, which rounds to 2448.
        bmr = Math.round(bmr * activityFactor);

        // Ideal weight is computed in kg and converted only when the user's weight is stored in
        // pounds: 78 kg becomes 171.96 lbs.
        if (userDetails.getWeightUnit() == 1) wi = UnitConverter.kgToPounds(wi);

        ArrayList<HealthAspect> useList =
                new ArrayList<>();
        useList.add(
                new HealthAspect(
                        0,
                        0,
                        bmi));
        useList.add(
                new HealthAspect(
                        1,
                        1,
                        wi));
        useList.add(
                new HealthAspect(
                        2,
                        9,
                        bmr));
        return useList;
    }

    /**
     * Calculate percent difference between two values, relative to the second one.
     *
     * @param older Float type previous weight.
     * @param newer Float type current weight.
     * @return Float type percent difference.
     */
    public static float calculatePercentDifference(float older, float newer) {
        // Relative to newer: 80 to 76 gives 4 / 76 × 100 = 5.26. The result is never negative. A
        // newer value of 0 gives Infinity or NaN.
        return (Math.abs(older - newer) / newer) * 100; // Calculate percent difference
    }

    /**
     * Calculates all the health parameters and formulas for the user.
     *
     * @param activity Activity used to show an error message.
     * @param userDetails User details.
     * @return List of health aspects, or null if the values are not realistic.
     */
    public static ArrayList<HealthAspect> calculateHealthMetrics(
            ActivityHost activity, UserDetails userDetails) {
        float a, bmi, bfp, bmr, wi, wh, hh, bf, hi, dc, fw, rhr, pi;
        float w, wp;
        a = userDetails.getAge();
        // Both kg and pounds are kept because the fw value below works in pounds.
        if (userDetails.getWeightUnit() == 0) {
            w = userDetails.getWeight();
            wp = UnitConverter.kgToPounds(userDetails.getWeight());
        } else {
            wp = userDetails.getWeight();
            w = UnitConverter.poundsToKg(userDetails.getWeight());
        }
        float he;
        he =
                userDetails.getHeightUnit() == 0
                        ? userDetails.getHeight()
                        : UnitConverter.inchesToCm(userDetails.getHeight());

        float hi_ = userDetails.getHipUnit() == 0 ? UnitConverter.inchesToCm(userDetails.getHip()) : userDetails.getHip();
        float wh_ = userDetails.getWaistUnit() == 0 ? UnitConverter.inchesToCm(userDetails.getWaist()) : userDetails.getWaist();

        float h = he / 100;
        bmi = w / (h * h);
        // Kilograms over metres cubed: 80 kg at 1.8 m gives 80 / 5.832 = 13.72.
        pi = w / (h * h * h);
        // 80 kg is 176.37 lbs, giving 0.236588 × 176.37 / 16 = 2.61.
        fw = (float) ((0.236588 * wp) / 16);
        // Hip over height in metres to the power 1.5: 100 at 1.8 m gives 100 / 2.415 = 41.41.
        hi = (float) (hi_ / (h * (Math.sqrt(h))));
        // Both values are in the same unit: 90 / 180 = 0.5.
        wh = wh_ / he;
        // 90 / 100 = 0.9. A zero hip gives Infinity or NaN here, which is replaced by -1 below.
        hh = wh_ / hi_;

        // Difference from 60 inches for calculation of ideal weight
        if (userDetails.getGender() == 0) wi = (float) (59 + UnitConverter.getInchesRemainder(he) * 1.9);
        else wi = (float) (49 + UnitConverter.getInchesRemainder(he) * 1.7);

        // Lean body mass, also used for the body fat percentage
        if (userDetails.getGender() == 0) bfp = (float) (1.1 * w - 128 * (w * w / (he * he)));
        else bfp = (float) (1.07 * w - 148 * (w * w / (he * he)));
        bf = 100 - ((bfp * 100) / w);

        if (userDetails.getGender() == 0) {
            bmr = 10 * w + 6.25f * he - 5 * a + 5;
        } else {
            bmr = 10 * w + 6.25f * he - 5 * a - 161;
        }

        double activityFactor;
        if (userDetails.getActivityLevel() == 0) {
            activityFactor = 1.2;
            // 208 − 0.7 × age, scaled by 0.35 to 0.65 by activity level. Age 30 at level 1 gives
            // 187 × 0.45 = 84.15.
            rhr = (208 - (0.7f * a)) * 0.35f;
        } else if (userDetails.getActivityLevel() == 1) {
            activityFactor = 1.375;
            rhr = (208 - (0.7f * a)) * 0.45f;
        } else if (userDetails.getActivityLevel() == 2) {
            activityFactor = 1.55;
            rhr = (208 - (0.7f * a)) * 0.55f;
        } else {
            activityFactor = 1.725;
            rhr = (208 - (0.7f * a)) * 0.65f;
        }

        dc = Math.round(bmr * activityFactor);

        // A zero weight, or a weight too high for the height, makes lean mass non-positive. At 180
        // cm that happens from about 278 kg for gender 0, or 234 kg otherwise. The caller then
        // gets null after the message is shown.
        if (bfp <= 0) {
            String m =
                    activity.getString(
                            R.string.error_realistic_value);
            activity.showMessage(m);
            return null;
        }

        // Missing waist or hip values mark the dependent aspects for removal
        if (wh_ == 0) {
            wh = -1;
            hh = -1;
        }
        if (hi_ == 0) {
            hi = -1;
            hh = -1;
        }

        ArrayList<HealthAspect> useList =
                new ArrayList<>();
        useList.add(
                new HealthAspect(
                        0,
                        0,
                        bmi));
        useList.add(
                new HealthAspect(
                        1,
                        1,
                        wi));
        useList.add(
                new HealthAspect(
                        2,
                        2,
                        bf));
        useList.add(
                new HealthAspect(
                        3,
                        3,
                        bmr));
        useList.add(
                new HealthAspect(
                        4,
                        4,
                        bfp));
        useList.add(
                new HealthAspect(
                        5,
                        5,
                        wh));
        useList.add(
                new HealthAspect(
                        6,
                        6,
                        hh));
        useList.add(
                new HealthAspect(
                        7,
                        7,
                        pi));
        useList.add(
                new HealthAspect(
                        8,
                        8,
                        hi));
        useList.add(
                new HealthAspect(
                        9,
                        9,
                        dc));
        useList.add(
                new HealthAspect(
                        10,
                        10,
                        fw));
        useList.add(
                new HealthAspect(
                        11,
                        11,
                        rhr));

        for (int i = 0; i < useList.size(); i++) {
            if (useList.get(i).getValue() == -1) {
                useList.remove(i);
                i = 0;
            }
        }
        return useList;
    }
}
