/*
 * Declares the state queries, reset and mode-setting calls that a time picker controller supplies.
 */
package com.valrimex.library.widgets.pickers.time;

import java.util.Calendar;

interface TimePickerController {

    void reset();

    int getSecond();
    int getMinute();
    int getDayOfMonth();
    int getHour();
    int getMode();

    Calendar getCalendar();

    boolean isAmPm();

    void setMode(int mode);

}
