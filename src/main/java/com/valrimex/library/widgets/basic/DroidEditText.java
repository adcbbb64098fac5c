/*
 * The label and the hint are the same value: setLabelText stores the text and sets it as the hint.
 * Getting the label back later returns the stored field.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import res.R;

/**
 * Edit text with a label, shown as its hint. The label comes from droid_label, else from
 * android:hint.
 */
public class DroidEditText extends AppCompatEditText {

    private String labelText;

    public DroidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
        String label = a.getString(R.styleable.ValriMex_droid_label);
        a.recycle();
        // droid_label comes first, then any android:hint the super constructor has already
        // applied, then null.
        setLabelText(label != null ? label : getHint() != null ? getHint().toString() : null);
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
        setHint(labelText);
    }
}
