/*
 * Checks under Robolectric that TimelineAdapter sorts weight entries into month-and-year sections,
 * each with a minimum, maximum, average and unit label. It also checks that an empty history gives
 * no sections and no rows. Each test builds its entries with entry() and gets its host activity
 * from host() before it builds the adapter.
 */
package timeline;

import com.obdeto.weighttracker.misc.InvalidDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

import app.model.UserSettings;
import base.ActivityHost;
import model.TimelineGroup;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimelineAdapterTest {

    static UserSettings entry(int year, int month, int day, float weight, int unit) {
        UserSettings entry = new UserSettings();
        Calendar date = Calendar.getInstance();
        // Calendar months count from zero, so callers pass Calendar constants. set() leaves
        // seconds and milliseconds at the current time, which doesn't matter because only the day
        // is used.
        date.set(year, month, day, 12, 0);
        entry.setDateTime(date.getTimeInMillis());
        entry.setWeight(weight);
        entry.setWeightUnit(unit);
        return entry;
    }

    static ActivityHost host() {
        // setup() drives the activity through create, start and resume, so the host is fully built
        // before the adapter uses it.
        return Robolectric.buildActivity(InvalidDateActivity.class).setup().get();
    }

    @Test
    public void groupsEntriesByMonthAndYearWithMinMaxAverage() {
        ArrayList<UserSettings> entries = new ArrayList<>();
        entries.add(entry(2025, Calendar.JANUARY, 20, 150, 1));
        entries.add(entry(2025, Calendar.JANUARY, 5, 160, 1));
        entries.add(entry(2025, Calendar.JANUARY, 1, 155, 1));
        entries.add(entry(2024, Calendar.JANUARY, 9, 170, 1));
        TimelineAdapter adapter = new TimelineAdapter(host(), entries);
        ArrayList<TimelineGroup<UserSettings>> groups = adapter.getSections();
        // Two sections are expected, newest first: index 0 is January 2025 with three entries and
        // index 1 is January 2024.
        assertEquals(2, groups.size());
        assertEquals(3, adapter.getChildCount(0));
        assertEquals(150f, groups.get(0).minimum, 0f);
        assertEquals(160f, groups.get(0).maximum, 0f);
        // (150 + 160 + 155) / 3 = 155. The small tolerance allows for float rounding.
        assertEquals(155f, groups.get(0).average, 0.001f);
        // Unit code 1 is expected to be labelled "lb".
        assertEquals("lb", groups.get(0).unit);
        assertEquals(170f, groups.get(1).average, 0f);
        // two headers and four rows
        assertEquals(6, adapter.getItemCount());
    }

    @Test
    public void emptyHistoryHasNoGroups() {
        TimelineAdapter adapter = new TimelineAdapter(host(), new ArrayList<>());
        assertEquals(0, adapter.getGroupCount());
        assertEquals(0, adapter.getItemCount());
    }
}
