/*
 * Checks that ValueUnitView reads its unit text and text size from layout attributes. The unit
 * goes into the child with id unit, and the size goes onto the value view.
 */
package com.obdeto.weighttracker.widgets;

import android.util.AttributeSet;
import android.widget.TextView;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ValueUnitViewTest {

    @Test
    public void showsTheValueWithItsUnit() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.droid_unitText, "kg")
                .addAttribute(android.R.attr.textSize, "30px")
                .build();
        ValueUnitView view = new ValueUnitView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("kg", ((TextView) view.findViewById(R.id.unit)).getText().toString());
        assertEquals(30f, view.getValueView().getTextSize(), 0.01f);
    }
}
