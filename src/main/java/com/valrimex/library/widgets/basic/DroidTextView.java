/*
 * AppCompat text view with no added behaviour, usable from layouts or from code.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The library's text view.
 */
public class DroidTextView extends AppCompatTextView {

    /**
     * Code-only constructor, used where views are built at runtime such as DroidTextSwitch and
     * DroidDateTimeView.
     */
    public DroidTextView(Context context) {
        super(context);
    }

    public DroidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
