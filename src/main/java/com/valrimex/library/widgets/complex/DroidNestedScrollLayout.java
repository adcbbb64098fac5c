/*
 * NestedScrollView with animateScrollTo, which forwards to smoothScrollTo.
 */
package com.valrimex.library.widgets.complex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Nested scroll view that scrolls smoothly to a position.
 */
public class DroidNestedScrollLayout extends NestedScrollView {

    public DroidNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateScrollTo(int x, int y) {
        smoothScrollTo(x, y);
    }
}
