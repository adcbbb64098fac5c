/*
 * Takes no platform date-set listener. Instead onClick reads the picker on the positive button and
 * calls this class's own listener. The start date is taken from the given Calendar, or today when
 * it is null.
 */
package com.valrimex.library.widgets.pickers.date;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The platform date picker dialog, answering the date set to the library's listener.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    /**
     * Called when the user presses OK. monthOfYear is 0-based, as in {@link Calendar#MONTH}.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private final OnDateSetListener listener;

    /**
     * Opens on the given date, or on today when date is null.
     */
    public DatePickerDialog(Context context, Calendar date, OnDateSetListener listener) {
        // null is passed so the platform does not also report the date; the library listener is
        // called from onClick instead.
        super(context, null, field(date, Calendar.YEAR), field(date, Calendar.MONTH), field(date, Calendar.DAY_OF_MONTH));
        this.listener = listener;
    }

    private static int field(Calendar date, int field) {
        // Each field call with a null date creates a new Calendar for now.
        return (date != null ? date : Calendar.getInstance()).get(field);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            DatePicker picker = getDatePicker();
            // Clearing focus lets a value still being typed into the picker be committed before it
            // is read.
            picker.clearFocus();
            listener.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        } else {
            // Any other button keeps the platform handling.
            super.onClick(dialog, which);
        }
    }
}
