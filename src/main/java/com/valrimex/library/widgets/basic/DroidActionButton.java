/*
 * Material floating action button with no behaviour added here; only the layout-inflation
 * constructor exists.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The screens' floating action button (ActionButtonBehavior hides it while the content scrolls).
 */
public class DroidActionButton extends FloatingActionButton {

    public DroidActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
