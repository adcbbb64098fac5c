/*
 * Checks that the daily tip resource follows the day of the month in the default time zone. It
 * switches that zone to two far-apart zones and compares the result with the tip string looked up
 * by name through reflection.
 */
package app.metrics;

import com.obdeto.weighttracker.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DailyTipProviderTest {

    @Test
    public void theTipIsTheOneOfTheLocalDay() throws Exception {
        // Saved and restored in finally, so later tests run in the zone they started with even if
        // an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            // UTC+14 and UTC-12 are 26 hours apart, so they are always on different days
            for (String zone : new String[] {"Pacific/Kiritimati", "Etc/GMT+12"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                int day = LocalDate.now(ZoneId.of(zone)).getDayOfMonth();
                // tips 1 to 30; the 31st shows tip 1 again
                int expected = R.string.class.getField("tip_type_general_" + (day == 31 ? 1 : day)).getInt(null);
                assertEquals(zone, expected, DailyTipProvider.getDailyTipResId());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
