/*
 * Computes an age in completed years.
 */
package utils;

import java.util.Calendar;

public class DateHelper {

    // Whole years from the birth date until now.
    public static int getAge(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Born in October with a year difference of 30, now being March, the shifted birthday lies
        // after now, giving 29.
        birth.add(Calendar.YEAR, age);
        if (birth.after(now)) {
            age--;
        }
        return age;
    }
}
