/*
 * Keeps its items in a list apart from the chip views. addChip and clearChips change only the
 * list. refresh removes every child view and adds one Chip per item, so the screen matches the
 * list only after refresh is called.
 */
package com.valrimex.library.widgets.complex;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

/**
 * Wrapping row of chips, one for each item added; a chip shows the item's text (toString).
 * refresh() rebuilds the chips from the items; getChips() returns a copy of the items.
 */
public class DroidChipLayout<T> extends ChipGroup {

    private final ArrayList<T> chips = new ArrayList<>();

    public DroidChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<T> getChips() {
        // A copy, so changing the returned list does not change the chips.
        return new ArrayList<>(chips);
    }

    public void clearChips() {
        chips.clear();
    }

    public void addChip(T chip) {
        chips.add(chip);
    }

    public void refresh() {
        removeAllViews();
        for (T item : chips) {
            Chip chip = new Chip(getContext());
            // String.valueOf shows a null item as "null".
            chip.setText(String.valueOf(item));
            addView(chip);
        }
    }
}
