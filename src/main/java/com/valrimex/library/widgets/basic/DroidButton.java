/*
 * AppCompat button with nothing added; it can only be inflated from layouts.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The library's button.
 */
public class DroidButton extends AppCompatButton {

    public DroidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
