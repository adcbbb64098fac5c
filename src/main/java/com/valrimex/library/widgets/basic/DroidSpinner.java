/*
 * The text view itself shows the chosen item. An adapter is set directly or built from strings or
 * a string-array resource, and setting one selects index 0. A tap builds a new ListPopupWindow
 * anchored under the view. A pick there updates the selection before it calls the listener.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.annotation.ArrayRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Drop-down picker: shows the selected item's text, and a tap opens the list. A pick from the list
 * selects the item and calls the listener; setSelectedIndex does not.
 */
public class DroidSpinner extends AppCompatTextView {

    private ListAdapter adapter;
    /**
     * The index is stored even when out of range; it then no longer matches the shown text.
     */
    private int selectedIndex;
    private OnSpinnerItemSelectedListener listener;

    public DroidSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Any new adapter resets the selection to its first item, whatever was selected before.
        setSelectedIndex(0);
    }

    public void setItems(String[] items) {
        // Uses the platform one-line list row layout.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setItemArray(@ArrayRes int arrayId) {
        setItems(getResources().getStringArray(arrayId));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Out-of-range or missing adapter: e.g. index 5 with 3 items stores 5 but keeps the old
        // text.
        if (adapter != null && index >= 0 && index < adapter.getCount())
            setText(String.valueOf(adapter.getItem(index)));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showList() {
        if (adapter == null)
            return;
        // A new popup is made on each tap, so no popup state carries over between opens.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(adapter);
        // Modal, so taps outside dismiss it instead of reaching views below.
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // The new index is stored before the listener runs, so getSelectedIndex already
            // returns it inside the callback.
            setSelectedIndex(position);
            if (listener != null)
                listener.onSpinnerItemSelected(this, position);
        });
        popup.show();
    }

    public interface OnSpinnerItemSelectedListener {
        void onSpinnerItemSelected(View view, int position);
    }
}
