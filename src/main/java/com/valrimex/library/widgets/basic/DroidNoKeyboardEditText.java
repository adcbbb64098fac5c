package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Field that opens no soft keyboard: it takes no focus, so a tap goes to its click listener
 * (a date picker, for example).
 */
public class DroidNoKeyboardEditText extends DroidEditText {

    public DroidNoKeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
        setFocusable(false);
        setClickable(true);
        setCursorVisible(false);
    }
}
