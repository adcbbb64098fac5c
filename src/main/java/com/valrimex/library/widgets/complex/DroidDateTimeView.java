/*
 * One Calendar holds both the date and the time of day. Each field's tap opens a picker that
 * writes its part into that calendar. changed then rewrites both texts and calls the listener.
 * setDateTime replaces the whole value but does not call the listener.
 */
package com.valrimex.library.widgets.complex;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;

import java.util.Calendar;

/**
 * A date field and a time field, starting at now. A tap on either opens its picker; a new date or
 * time is shown and the change listener is called.
 */
public class DroidDateTimeView extends LinearLayout {

    /**
     * The instance getCalendar returns; edits made through it reach the texts only on the next
     * updateTexts.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final DroidTextView dateView;
    private final DroidTextView timeView;
    private OnChangeListener listener;

    public DroidDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dateView = addField(context);
        timeView = addField(context);
        dateView.setOnClickListener(v -> new DatePickerDialog(context, calendar, (picker, year, month, day) -> {
            // Sets only year, month (0-based) and day, so the hour and minute already chosen are
            // kept.
            calendar.set(year, month, day);
            changed();
        }).show());
        timeView.setOnClickListener(v -> new TimePickerDialog(context, (picker, hour, minute) -> {
            // The seconds and milliseconds already held are kept.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            changed();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context)).show());
        updateTexts();
    }

    private DroidTextView addField(Context context) {
        DroidTextView field = new DroidTextView(context);
        // 12dp padding converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        field.setPadding(padding, padding, padding, padding);
        field.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the two fields share the row equally.
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return field;
    }

    private void updateTexts() {
        // Date and time formats follow the device's locale and 12/24-hour setting.
        dateView.setText(DateFormat.getDateFormat(getContext()).format(calendar.getTime()));
        timeView.setText(DateFormat.getTimeFormat(getContext()).format(calendar.getTime()));
    }

    private void changed() {
        updateTexts();
        if (listener != null)
            listener.onChanged();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public long getDateTime() {
        return calendar.getTimeInMillis();
    }

    /** Shows the given time; the change listener is not called. */
    public void setDateTime(long time) {
        calendar.setTimeInMillis(time);
        updateTexts();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
