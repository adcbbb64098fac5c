/*
 * Adds resource-id setters to ValueUnitView. The unit id is resolved to a string here and passed
 * to setUnit. The value id goes straight to the value view's setText.
 */
package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.obdeto.weighttracker.widgets.ValueUnitView;

/**
 * Value and unit row: the app's ValueUnitView, with its texts also set from string resources.
 */
public class DroidValueUnitView extends ValueUnitView {

    public DroidValueUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnitResource(@StringRes int unitId) {
        setUnit(getResources().getString(unitId));
    }

    public void setValueResource(@StringRes int valueId) {
        // The id is passed unresolved, so the value view's setText looks up the resource.
        getValueView().setText(valueId);
    }
}
