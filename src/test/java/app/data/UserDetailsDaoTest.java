/*
 * Checks the user details table: exact-time lookups, lookups of the latest record at or before a
 * time, and the age derived from the date of birth. It also checks conversion to the preferred
 * weight and height units on read, and how saving a weight entry copies the remaining details from
 * an existing record.
 */
package app.data;

import org.junit.Test;

import java.util.Calendar;

import app.model.UserDetails;
import app.model.UserSettings;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserDetailsDaoTest extends DbTest {

    private static UserDetails woman(long time) {
        UserDetails d = new UserDetails();
        d.dateTime = time;
        d.gender = 1;
        d.weight = 70;
        d.height = 175;
        d.activityLevel = 2;
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // Born thirty years and one day ago, so the birthday has already passed and the age read
        // back is 30.
        birth.add(Calendar.DAY_OF_MONTH, -1);
        d.dateOfBirth = birth.getTimeInMillis();
        return d;
    }

    private static UserSettings weighed(float kg, long time) {
        UserSettings e = new UserSettings();
        e.weight = kg;
        e.dateTime = time;
        return e;
    }

    @Test
    public void detailsByTimeInThePreferredUnits() {
        long start = System.currentTimeMillis();
        UserDetailsDao.insertUserDetails(woman(100));
        UserDetails later = woman(200);
        later.weight = 72;
        UserDetailsDao.insertUserDetails(later);

        assertNull(UserDetailsDao.getLatestBefore(99));
        assertEquals(70, UserDetailsDao.getLatestBefore(150).weight, 0.001);
        // At or before: the record at exactly 200 is included, while 99 precedes every record and
        // finds none.
        assertEquals(72, UserDetailsDao.getLatestBefore(200).weight, 0.001);
        // getByDateTime matches the time exactly; 150 lies between the two records and finds
        // nothing.
        assertNull(UserDetailsDao.getByDateTime(150));
        assertEquals(30, UserDetailsDao.getByDateTime(100).age);
        // the cloud id is the clock's time in milliseconds, read back whole
        assertTrue(UserDetailsDao.getByDateTime(100).cloudId >= start);

        PreferenceHelper.putInt("default_weight_unit", 1);
        PreferenceHelper.putInt("default_height_unit", 1);
        UserDetails converted = UserDetailsDao.getLatestBefore(200);
        // 72 kg = 158.73 lb, 175 cm = 68.9 in
        assertEquals(158.73, converted.weight, 0.01);
        assertEquals(68.9, converted.height, 0.01);
        // The unit preferences change only what getLatestBefore returns; getAll still gives the
        // stored 72 kg.
        assertEquals(72, UserDetailsDao.getAll().get(1).weight, 0.001);
    }

    @Test
    public void aNewWeightKeepsTheEarlierDetails() {
        UserDetailsDao.insertUserDetails(woman(100));
        // The entry at 150 carries only a weight; height, gender and activity level are copied
        // from the record at 100.
        UserDetailsDao.saveUserDetails(weighed(68, 150));
        UserDetails saved = UserDetailsDao.getByDateTime(150);
        assertEquals(68, saved.weight, 0.001);
        assertEquals(175, saved.height, 0.001);
        assertEquals(1, saved.gender);
        assertEquals(2, saved.activityLevel);
        // before every record: built from the earliest one
        UserDetailsDao.saveUserDetails(weighed(66, 50));
        // At 50 there is no earlier record, so the height still comes through as 175 from the
        // earliest one.
        assertEquals(175, UserDetailsDao.getByDateTime(50).height, 0.001);

        UserDetails first = UserDetailsDao.getByDateTime(100);
        first.gender = 0;
        // Changes one record only: the record at 150, copied from it earlier, keeps gender 1.
        assertEquals(1, UserDetailsDao.updateBirthAndGender(first));
        assertEquals(0, UserDetailsDao.getByDateTime(100).gender);
        assertEquals(1, UserDetailsDao.getByDateTime(150).gender);
    }
}
