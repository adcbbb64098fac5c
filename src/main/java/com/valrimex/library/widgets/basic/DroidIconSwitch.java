/*
 * The widget builds two ImageViews in code and keeps the chosen side as a Selection. Index 0 is
 * LEFT and index 1 is RIGHT. Taps go through select, which changes the state and then repaints
 * through show before it calls the listener. show is the only place that ties the visuals to the
 * state.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import res.R;
import utils.ThemeUtils;

/**
 * Two-option icon toggle (droid_leftIcon, droid_rightIcon). LEFT starts selected; a tap on the
 * other icon selects it and calls the listener.
 */
public class DroidIconSwitch extends LinearLayout {

    /**
     * Index equals the Selection ordinal; show and the click setup both rely on it.
     */
    private final ImageView[] icons = new ImageView[2];
    private Selection selection = Selection.LEFT;
    private OnSelectionChangedListener listener;

    public DroidIconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
        // A missing attribute gives 0, and an ImageView with resource 0 shows no image.
        int[] drawables = {a.getResourceId(R.styleable.ValriMex_droid_leftIcon, 0), a.getResourceId(R.styleable.ValriMex_droid_rightIcon, 0)};
        a.recycle();
        // 8dp in pixels, e.g. 16 at density 2.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            final Selection option = Selection.values()[i];
            icons[i] = new ImageView(context);
            icons[i].setImageResource(drawables[i]);
            icons[i].setPadding(padding, padding, padding, padding);
            // option is final per loop pass so each icon's lambda keeps its own Selection.
            icons[i].setOnClickListener(v -> select(option));
            addView(icons[i]);
        }
        show();
    }

    private void select(Selection option) {
        // A tap on the side already selected changes nothing and does not call the listener.
        if (option == selection)
            return;
        selection = option;
        show();
        if (listener != null)
            listener.onSelectionChanged(selection);
    }

    private void show() {
        for (int i = 0; i < 2; i++) {
            boolean selected = i == selection.ordinal();
            // The background is the accent colour for the selected icon and transparent otherwise;
            // setSelected also lets state-list drawables react.
            icons[i].setBackgroundColor(selected ? ThemeUtils.getAccentColor(getContext()) : Color.TRANSPARENT);
            icons[i].setSelected(selected);
        }
    }

    public Selection getSelection() {
        return selection;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public enum Selection {LEFT, RIGHT}

    public interface OnSelectionChangedListener {
        void onSelectionChanged(Selection selection);
    }
}
