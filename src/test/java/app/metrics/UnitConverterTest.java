/*
 * Checks the unit conversions and the routines that rewrite details, entries and goals into the
 * preferred units. The helper prefer writes all three unit preferences, while details and
 * assertDetails build and compare a full set of measurements with their unit codes. Weight and
 * height use 0 for kg and cm and 1 for lb and in, while waist and hip use the reverse coding.
 */
package app.metrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.WeightGoal;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {

    private static void prefer(int weight, int height, int waist) {
        PreferenceHelper.putInt("default_weight_unit", weight);
        PreferenceHelper.putInt("default_height_unit", height);
        PreferenceHelper.putInt("default_waist_unit", waist);
    }

    private static UserDetails details(float weight, int weightUnit, float height, int heightUnit,
            float waist, int waistUnit, float hip, int hipUnit) {
        UserDetails d = BodyMetricsTest.person(0, weight, weightUnit, height, heightUnit);
        d.waist = waist;
        d.waistUnit = waistUnit;
        d.hip = hip;
        d.hipUnit = hipUnit;
        return d;
    }

    /**
     * units lists weightUnit, heightUnit, waistUnit and hipUnit in that order; passing fewer than
     * four throws ArrayIndexOutOfBoundsException.
     */
    private static void assertDetails(UserDetails d, float weight, float height, float waist, float hip, int... units) {
        assertEquals(weight, d.weight, 0.01f);
        assertEquals(height, d.height, 0.01f);
        assertEquals(waist, d.waist, 0.01f);
        assertEquals(hip, d.hip, 0.01f);
        assertEquals(units[0], d.weightUnit);
        assertEquals(units[1], d.heightUnit);
        assertEquals(units[2], d.waistUnit);
        assertEquals(units[3], d.hipUnit);
    }

    @Test
    public void conversionsBothWays() {
        assertEquals(154.32f, UnitConverter.kgToPounds(70), 0.01f);
        assertEquals(70f, UnitConverter.poundsToKg(154.3234f), 0.01f);
        assertEquals(70f, UnitConverter.cmToInches(177.8f), 0.01f);
        // 69.5 in is 176.53 cm, given in whole centimetres
        assertEquals(177, UnitConverter.inchesToCm(69.5f));
        // 70 in is 5 ft 10 in; a whole number of feet, 72, drops the inches part.
        assertEquals("5' 10''", UnitConverter.formatFeetInches(70));
        assertEquals("6'", UnitConverter.formatFeetInches(72));
        // 178 cm = 70 in, 10 above five feet; 150 cm = 59 in is not above
        assertEquals(10f, UnitConverter.getInchesRemainder(178), 0f);
        assertEquals(0f, UnitConverter.getInchesRemainder(150), 0f);
    }

    @Test
    public void detailsFollowTheUnitPreferences() {
        // waist and hip: 0 inch, 1 cm
        prefer(1, 1, 1);
        // Preferences 1, 1, 1 mean lb, in and cm: 70 kg becomes 154.32 lb, 177.8 cm becomes 70 in,
        // and the 30 and 40 in waist and hip become 76 and 102 cm, rounded from 76.2 and 101.6.
        assertDetails(UnitConverter.applyUnitPreferences(details(70, 0, 177.8f, 0, 30, 0, 40, 0)),
                154.32f, 70f, 76f, 102f, 1, 1, 1, 1);
        // hip converts by its own unit, not the waist's
        assertDetails(UnitConverter.applyUnitPreferences(details(70, 1, 70, 1, 30, 0, 100, 1)),
                70f, 70f, 76f, 100f, 1, 1, 1, 1);
        prefer(0, 0, 0);
        // Back to kg, cm and inches: 154.32 lb becomes 70 kg, 70 in becomes 178 cm after rounding
        // 177.8, and 76.2 and 101.6 cm become 30 and 40 in.
        assertDetails(UnitConverter.applyUnitPreferences(details(154.3234f, 1, 70, 1, 76.2f, 1, 101.6f, 1)),
                70f, 178f, 30f, 40f, 0, 0, 0, 0);
    }

    @Test
    public void entryAndGoalFollowTheWeightPreference() {
        prefer(1, 1, 0);
        UserSettings entry = new UserSettings();
        entry.weight = 70;
        entry.idealWeight = 60;
        entry.height = 177.8f;
        // The unit codes are left at 0, so the entry is read as kg and cm; the ideal weight
        // converts with the weight, 60 kg to 132.28 lb.
        UnitConverter.applyUnitPreferencesToEntry(entry);
        assertEquals(154.32f, entry.weight, 0.01f);
        assertEquals(132.28f, entry.idealWeight, 0.01f);
        assertEquals(1, entry.weightUnit);
        assertEquals(70f, entry.height, 0.01f);
        assertEquals(1, entry.heightUnit);

        WeightGoal goal = new WeightGoal();
        goal.currentWeight = 80;
        goal.goalWeight = 70;
        UnitConverter.applyUnitPreferencesToLog(goal);
        assertEquals(176.37f, goal.currentWeight, 0.01f);
        assertEquals(154.32f, goal.goalWeight, 0.01f);
        assertEquals(1, goal.weightUnit);
        // A null goal comes back as null instead of throwing.
        assertNull(UnitConverter.applyUnitPreferencesToLog(null));
    }
}
