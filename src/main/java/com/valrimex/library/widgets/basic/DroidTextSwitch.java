/*
 * A pair of option labels built in code, with the choice kept as index 0 (left) or 1 (right). Taps
 * go through select, which changes the index, repaints through show, then reports isRightSelected
 * to the listener. show sets the background and text colours from the current index.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.R;
import utils.ThemeUtils;

/**
 * Two-option text toggle (droid_leftText, droid_rightText). The left option starts selected; a tap
 * on the other option selects it and calls the listener.
 */
public class DroidTextSwitch extends LinearLayout {

    private final TextView[] options = new TextView[2];
    /**
     * Starts at 0, the left option.
     */
    private int selectedIndex;
    private OnSwitchListener listener;

    public DroidTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
        // A missing attribute gives null, which shows as empty text.
        String[] texts = {a.getString(R.styleable.ValriMex_droid_leftText), a.getString(R.styleable.ValriMex_droid_rightText)};
        a.recycle();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            options[i] = new DroidTextView(context);
            options[i].setText(texts[i]);
            options[i].setGravity(Gravity.CENTER);
            // Horizontal padding is twice the vertical: 16dp sides, 8dp top and bottom.
            options[i].setPadding(2 * padding, padding, 2 * padding, padding);
            options[i].setOnClickListener(v -> select(index));
            addView(options[i]);
        }
        show();
    }

    private void select(int index) {
        // Tapping the selected option does nothing, so the listener fires only on a real change.
        if (index == selectedIndex)
            return;
        selectedIndex = index;
        show();
        if (listener != null)
            listener.onSwitched(isRightSelected());
    }

    private void show() {
        for (int i = 0; i < 2; i++) {
            boolean selected = i == selectedIndex;
            options[i].setBackgroundColor(selected ? ThemeUtils.getAccentColor(getContext()) : Color.TRANSPARENT);
            // White text on the accent background for the chosen option; the other uses
            // ThemeUtils.getTextColor.
            options[i].setTextColor(selected ? Color.WHITE : ThemeUtils.getTextColor(getContext()));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isRightSelected() {
        return selectedIndex == 1;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchListener {
        void onSwitched(boolean rightSelected);
    }
}
