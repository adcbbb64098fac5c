/*
 * Checks the weight, height, waist and hip limits of ValidationRules: the plain range checks and
 * the input checks that read a DroidEditText and a DroidSpinner of units. typed wraps an input
 * check as a BiPredicate of value and unit index by writing both into the shared field and
 * spinner, so one probe, assertBounds, covers both kinds. The probe tries each inclusive bound and
 * a point 0.1 past it. Waist and hip are also run on an empty field, where the boolean argument
 * decides whether emptiness passes.
 */
package app.metrics;

import android.content.Context;

import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BiPredicate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One field and one spinner serve every typed rule; each call overwrites their text and
     * selection, so rules are checked one value at a time.
     */
    private final DroidEditText field = new DroidEditText(context, null);
    private final DroidSpinner units = new DroidSpinner(context, null);

    private interface InputRule {
        boolean check(DroidEditText field, DroidSpinner units);
    }

    /** The rule over the field, with the value typed and the unit picked as a user does. */
    private BiPredicate<Float, Integer> typed(InputRule rule) {
        return (value, unit) -> {
            field.setText(String.valueOf(value));
            units.setSelectedIndex(unit);
            return rule.check(field, units);
        };
    }

    /** Inclusive bounds: just below and above fail, the bounds pass. */
    private static void assertBounds(BiPredicate<Float, Integer> rule, int unit, float min, float max) {
        // With min 30 and max 200 this probes 29.9, 30, 200 and 200.1; the message names the probe
        // that failed.
        assertFalse(min + " - 0.1", rule.test(min - 0.1f, unit));
        assertTrue(String.valueOf(min), rule.test(min, unit));
        assertTrue(String.valueOf(max), rule.test(max, unit));
        assertFalse(max + " + 0.1", rule.test(max + 0.1f, unit));
    }

    @Test
    public void weightAndHeightBoundsPerUnit() {
        BiPredicate<Float, Integer> weight = ValidationRules::isWeightInRange;
        BiPredicate<Float, Integer> height = ValidationRules::isHeightInRange;
        // Each unit index has its own range: weight index 0 is 30 to 200 and index 1 is 65 to 500,
        // checked first on the range rule, then through the text field.
        for (BiPredicate<Float, Integer> rule : new BiPredicate[] {weight, typed(ValidationRules::isWeightInputValid)}) {
            assertBounds(rule, 0, 30, 200);
            assertBounds(rule, 1, 65, 500);
        }
        for (BiPredicate<Float, Integer> rule : new BiPredicate[] {height, typed(ValidationRules::isHeightInputValid)}) {
            assertBounds(rule, 0, 100, 250);
            assertBounds(rule, 1, 40, 100);
        }
    }

    @Test
    public void waistAndHipBoundsAndEmptyFields() {
        for (boolean waist : new boolean[] {true, false}) {
            // waist picks which of the two checks the rules call, so the same assertions run once
            // for waist and once for hip.
            InputRule optional = (f, u) -> waist ? ValidationRules.isWaistInputValid(f, u, true)
                    : ValidationRules.isHipInputValid(f, u, true);
            InputRule required = (f, u) -> waist ? ValidationRules.isWaistInputValid(f, u, false)
                    : ValidationRules.isHipInputValid(f, u, false);
            // 0 inch, 1 cm
            assertBounds(typed(required), 0, 15, 100);
            assertBounds(typed(required), 1, 35, 255);
            // Cleared text: a third argument of true lets the empty field pass and false makes it
            // fail; the spinner keeps the unit from the last probe.
            field.setText("");
            assertTrue(optional.check(field, units));
            assertFalse(required.check(field, units));
        }
    }
}
