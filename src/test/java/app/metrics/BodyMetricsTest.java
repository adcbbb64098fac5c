/*
 * Checks the body metric formulas against hand-worked values, in metric and imperial input units
 * and under the weight unit preference. It also checks which aspects the health list includes:
 * measures left at zero drop their aspects, and inputs that give a negative lean mass are refused
 * with a toast.
 */
package app.metrics;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.model.UserDetails;
import base.ActivityHost;
import health.HealthAspect;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BodyMetricsTest {

    /** A screen to show the error message on. */
    public static class Host extends ActivityHost {
    }

    /**
     * Package-visible so UnitConverterTest can build its details from it; fields not given keep
     * their defaults, age 0 included.
     */
    static UserDetails person(int gender, float weight, int weightUnit, float height, int heightUnit) {
        UserDetails d = new UserDetails();
        d.gender = gender;
        d.weight = weight;
        d.weightUnit = weightUnit;
        d.height = height;
        d.heightUnit = heightUnit;
        return d;
    }

    /**
     * Reduces the aspects to their values in list order, so each expected array must follow the
     * order in which the metrics are produced.
     */
    private static float[] values(ArrayList<HealthAspect> aspects) {
        float[] v = new float[aspects.size()];
        for (int i = 0; i < v.length; i++) v[i] = aspects.get(i).getValue();
        return v;
    }

    @Test
    public void bmiAndChangeInBothUnitSystems() {
        // 70 kg / 1.75 m squared; 220.462 lb = 100 kg and 78.74 in = 200 cm give 100 / 4
        assertEquals(22.857f, BodyMetrics.calculateBmi(person(0, 70, 0, 175, 0)), 0.01f);
        assertEquals(25f, BodyMetrics.calculateBmi(person(0, 220.462f, 1, 78.74f, 1)), 0.01f);
        // 80 -> 76 kg is 4 kg, 5.26 % of the newer weight; the change is never negative
        assertEquals(5.263f, BodyMetrics.calculatePercentDifference(80, 76), 0.01f);
        // Reversed, the 4 kg difference is taken over the second argument, 80, giving 5 %.
        assertEquals(5f, BodyMetrics.calculatePercentDifference(76, 80), 0.01f);
    }

    @Test
    public void bodyFatAndLeanMassByGenderAndUnit() {
        // lean mass, men: 1.1 w - 128 (w/h)^2 = 88 - 25.28 = 62.72 kg of 80, so 21.6 % fat
        assertEquals(21.605f, BodyMetrics.calculateBodyFatPercent(person(0, 80, 0, 180, 0)), 0.01f);
        // the same man in lb and in (176.37 lb, 70.87 in)
        assertEquals(21.605f, BodyMetrics.calculateBodyFatPercent(person(0, 176.3696f, 1, 70.87f, 1)), 0.02f);
        // women: 1.07 w - 148 (w/h)^2 = 64.2 - 19.57 = 44.63 kg of 60, so 25.62 % fat
        assertEquals(25.617f, BodyMetrics.calculateBodyFatPercent(person(1, 60, 0, 165, 0)), 0.01f);
        // This equals the lean mass worked out above, 62.716 kg; with the pound preference it
        // becomes 62.716 x 2.20462 = 138.27 lb.
        assertEquals(62.716f, BodyMetrics.calculateIdealWeight(person(0, 80, 0, 180, 0)), 0.01f);
        PreferenceHelper.putInt("default_weight_unit", 1);
        assertEquals(138.265f, BodyMetrics.calculateIdealWeight(person(0, 80, 0, 180, 0)), 0.02f);
    }

    @Test
    public void dailyCaloriesAndIdealWeight() {
        // men: 10 w + 6.25 h - 5 age + 5 = 1780, times 1.2 / 1.375 / 1.55 / 1.725 by activity level
        int[] calories = {2136, 2448, 2759, 3071};
        // Only the activity level changes across the loop, so BMI and ideal weight stay fixed and
        // only the calories scale.
        for (int level = 0; level < 4; level++) {
            UserDetails man = person(0, 80, 0, 180, 0);
            man.age = 30;
            man.activityLevel = level;
            float[] v = values(BodyMetrics.calculateBasicMetrics(man));
            assertEquals(24.69f, v[0], 0.01f);
            // 180 cm = 71 in, 11 over five feet: 59 + 11 x 1.9
            assertEquals(79.9f, v[1], 0.01f);
            assertEquals(calories[level], v[2], 0.01f);
        }
        // women, 132.28 lb = 60 kg, 165 cm = 65 in, age 40: 600 + 1031.25 - 200 - 161 = 1270.25, x 1.725
        UserDetails woman = person(1, 132.2772f, 1, 165, 0);
        woman.age = 40;
        woman.activityLevel = 3;
        float[] v = values(BodyMetrics.calculateBasicMetrics(woman));
        assertEquals(2191f, v[2], 0.01f);
        // 49 + 5 x 1.7 = 57.5 kg, given in lb like the weight
        assertEquals(126.77f, v[1], 0.02f);
    }

    @Test
    public void healthMetricsDropMissingMeasuresAndRefuseUnrealisticOnes() {
        // calculateHealthMetrics takes the host so it can show an error toast, so a real activity
        // is set up for it.
        ActivityHost host = Robolectric.buildActivity(Host.class).setup().get();
        UserDetails man = person(0, 80, 0, 180, 0);
        man.age = 30;
        man.activityLevel = 1;
        man.waist = 90;
        // Waist and hip unit 1 is centimetres, so 90 over 180 cm gives the 0.5 ratio below, and 90
        // over 100 gives the 0.9.
        man.waistUnit = 1;
        man.hip = 100;
        man.hipUnit = 1;
        // BMI, ideal weight, fat %, BMR, lean mass, waist/height, waist/hip, kg/m^3, hip/m^1.5,
        // daily calories, 0.236588 lb / 16, heart rate (208 - 0.7 age) x 0.45
        float[] all = {24.69f, 79.9f, 21.6f, 1780, 62.72f, 0.5f, 0.9f, 13.72f, 41.41f, 2448, 2.61f, 84.15f};
        float[] v = values(BodyMetrics.calculateHealthMetrics(host, man));
        assertEquals(all.length, v.length);
        for (int i = 0; i < all.length; i++) assertEquals("aspect " + i, all[i], v[i], 0.01f);

        man.waist = 0;
        man.hip = 0;
        // With waist and hip at 0, the three aspects that use them are left out instead of being
        // shown as zero, and the other nine keep their order.
        v = values(BodyMetrics.calculateHealthMetrics(host, man));
        float[] left = {24.69f, 79.9f, 21.6f, 1780, 62.72f, 13.72f, 2448, 2.61f, 84.15f};
        assertEquals(left.length, v.length);
        for (int i = 0; i < left.length; i++) assertEquals("aspect " + i, left[i], v[i], 0.01f);

        // 300 kg at 180 cm leaves no lean mass: 330 - 355.6
        assertNull(BodyMetrics.calculateHealthMetrics(host, person(0, 300, 0, 180, 0)));
        // A refused input yields null and a toast with the realistic-value message, not a partial
        // list.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_realistic_value),
                ShadowToast.getTextOfLatestToast());
    }
}
