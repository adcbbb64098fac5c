/*
 * Checks the weight entry table: single inserts with their tags, listing oldest first, and
 * in-place updates. It also checks finding the newest entry at or before a time whatever the
 * storage order, converting to pounds on read, and a batch insert that stores nothing when it
 * fails part way.
 */
package app.data;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.UserSettings;
import app.tags.Tag;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WeightTrackerDaoTest extends DbTest {

    static UserSettings entry(float kg, long time) {
        UserSettings e = new UserSettings();
        e.weight = kg;
        e.dateTime = time;
        return e;
    }

    @Test
    public void entriesAreStoredReadAndUpdated() {
        UserSettings first = entry(70, 1000);
        // The tag list is stored with the entry and read back with it.
        first.tags = new ArrayList<>(Arrays.asList(new Tag(-1, "ic_tag", "Gym", 0)));
        WeightTrackerDao.insert(first);
        WeightTrackerDao.insert(entry(71.5f, 500));

        ArrayList<UserSettings> all = WeightTrackerDao.getAll();
        // Inserted second but older, the entry at 500 is listed first.
        assertEquals(500, all.get(0).dateTime);
        UserSettings stored = all.get(1);
        assertEquals("Gym", stored.tags.get(0).title);
        stored.weight = 69;
        stored.notes = "after the run";
        // The entry read from getAll is passed back, so update finds its row, and the total stays
        // at two.
        assertEquals(1, WeightTrackerDao.update(stored));

        UserSettings read = WeightTrackerDao.getLatestBefore(1000);
        assertEquals(69, read.weight, 0.001);
        assertEquals("after the run", read.notes);
        assertEquals(2, WeightTrackerDao.getAll().size());
    }

    @Test
    public void latestBeforeIsTheNewestAtOrBeforeInThePreferredUnit() {
        // stored out of time order, as a restore or a back-dated entry leaves them
        WeightTrackerDao.insertAll(new ArrayList<>(Arrays.asList(entry(80, 100), entry(82, 300), entry(81, 200), entry(79, 50))));
        assertNull(WeightTrackerDao.getLatestBefore(49));
        assertEquals(81, WeightTrackerDao.getLatestBefore(299).weight, 0.001);
        assertEquals(82, WeightTrackerDao.getLatestBefore(300).weight, 0.001);
        PreferenceHelper.putInt("default_weight_unit", 1);
        UserSettings inPounds = WeightTrackerDao.getLatestBefore(300);
        // 82 kg times 2.20462 is 180.78 lb, and the entry reports weight unit 1 to match.
        assertEquals(180.78, inPounds.weight, 0.01);
        assertEquals(1, inPounds.weightUnit);
    }

    @Test
    public void aFailedBatchStoresNothing() {
        // The null second element makes the batch fail; insertAll then reports 0, and the valid
        // first entry is not kept either.
        assertEquals(0, WeightTrackerDao.insertAll(new ArrayList<>(Arrays.asList(entry(80, 100), null))));
        assertTrue(WeightTrackerDao.getAll().isEmpty());
    }
}
