/*
 * Shows a value and its unit side by side in two text views inflated from a layout, styled from
 * XML attributes and the theme. The attributes give the value's text size and the unit text. Two
 * style switches choose, with 0, the primary typeface and normal text color, and with any other
 * number the secondary typeface or alternate color.
 */
package com.obdeto.weighttracker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.R;

import utils.DimenUtils;
import utils.ThemeUtils;

public class ValueUnitView extends LinearLayout {
    String label;
    int textSize;
    DroidTextView valueView;
    DroidTextView unitView;

    String unit;

    public ValueUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DroidTextView getValueView() {
        return valueView;
    }

    /**
     * When attrs is null both style switches stay 0 and the value keeps the layout's own text
     * size.
     */
    void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        int typefaceStyle = 0;
        int textColorStyle = 0;

        // attachToRoot true adds the inflated views to this layout, so the lookups below find them
        // inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_label_unit_view, this, true);
        valueView = (DroidTextView) view.findViewById(R.id.value);
        unitView = (DroidTextView) view.findViewById(R.id.unit);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
            label = a.getString(R.styleable.ValriMex_droid_label);
            unit = a.getString(R.styleable.ValriMex_droid_unitText);
            // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX below; the
            // fallback is 16 dp.
            textSize = a.getDimensionPixelSize(R.styleable.ValriMex_android_textSize, DimenUtils.dpToPx(16f, getResources()));
            typefaceStyle = a.getInt(R.styleable.ValriMex_droid_typefaceStyle, 0);
            textColorStyle = a.getInt(R.styleable.ValriMex_droid_textColorStyle, 0);
            a.recycle();


            valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (unit != null)
                setUnit(unit);
        }

        // The theme typeface is skipped in the layout preview, while the colors below are still
        // applied.
        if (!isInEditMode())
            valueView.setTypeface(typefaceStyle == 0 ? ThemeUtils.getPrimaryTypeface(getContext()) : ThemeUtils.getSecondaryTypeface(getContext()));

        valueView.setTextColor(textColorStyle == 0 ? ThemeUtils.getTextColor(getContext()) : ThemeUtils.getAlternateTextColor(getContext()));
        unitView.setTextColor(textColorStyle == 0 ? ThemeUtils.getTextColor(getContext()) : ThemeUtils.getAlternateTextColor(getContext()));
    }

    /**
     * Only changes the displayed text; the unit field read from attributes stays as it was.
     */
    public void setUnit(String unit) {
        unitView.setText(unit);
    }
}
