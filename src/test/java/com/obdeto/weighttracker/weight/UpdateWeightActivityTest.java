/*
 * Robolectric tests for UpdateWeightActivity when it is opened on an entry that is already stored.
 * openStoredEntry builds the same starting state for every test. It stores a profile, creates an
 * empty photo file, and writes a tagged, noted entry one hour before AddWeightActivityTest.NOW
 * into both WeightTrackerDao and UserDetailsDao. It then launches the screen with that row as the
 * intent extra. The tests drive the screen through AddWeightActivityTest's helpers (enterWeight,
 * save, clickPositive). They check that saving rewrites the single row in place, that discarding
 * keeps the photo file, and that the delete menu removes the row.
 */
package com.obdeto.weighttracker.weight;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdeto.weighttracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.UserSettings;
import app.tags.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateWeightActivityTest {

    /** Stores a tagged entry with a photo and opens it the way History does (startScreenWithItem). */
    private static UpdateWeightActivity openStoredEntry(File photo) throws Exception {
        AddWeightActivityTest.storeProfile(false);
        // The photo must exist on disk so the screen treats the entry as having a photo, and so
        // the discard test can check afterwards that the file was not removed.
        photo.createNewFile();
        UserSettings entry = new UserSettings();
        entry.setWeight(72);
        entry.setPreviousWeight(-1);
        entry.setDateTime(AddWeightActivityTest.NOW - 3600000);
        entry.setNotes("after run");
        entry.tags = new ArrayList<>();
        entry.tags.add(new Tag(-3, "ic_tag_workout", "After workout", 0));
        entry.setPhotoPath(photo.getPath());
        WeightTrackerDao.insert(entry);
        // The dated details row shares the entry's dateTime, which is why the first test can read
        // it back with getByDateTime at the same timestamp.
        UserDetailsDao.saveUserDetails(entry);
        // The extra is the row read back from getAll, not the local object, so the screen receives
        // the entry as the DAO returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateWeightActivity.class)
                .putExtra("droid_intent_item", WeightTrackerDao.getAll().get(0))
                .putExtra("droid_intent_type", 6942);
        UpdateWeightActivity screen = Robolectric.buildActivity(UpdateWeightActivity.class, intent).setup().get();
        // Idling the main looper runs work the screen posted during setup, so the fields are
        // filled before the tests read them.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void anEntryOpenedFromHistoryIsUpdatedInPlace() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "entry.jpeg");
        UpdateWeightActivity screen = openStoredEntry(photo);
        EditText weight = screen.findViewById(R.id.new_weight);
        // A whole-number weight of 72 is shown without a decimal part.
        assertEquals("72", weight.getText().toString());
        assertEquals("after run", ((EditText) screen.findViewById(R.id.notes)).getText().toString());
        // The photo button reads label_view rather than an add label because the entry carries a
        // photo path.
        assertEquals(screen.getString(R.string.label_view), ((android.widget.TextView) screen.findViewById(R.id.add_view_photo)).getText().toString());
        AddWeightActivityTest.enterWeight(screen, 71.5f);
        AddWeightActivityTest.save(screen);

        ArrayList<UserSettings> entries = WeightTrackerDao.getAll();
        // Still exactly one row, so saving updated the opened entry instead of inserting a new
        // one.
        assertEquals(1, entries.size());
        UserSettings saved = entries.get(0);
        assertEquals(71.5f, saved.getWeight(), 0.01f);
        // The original timestamp survives the edit; only the weight changes, while the tag and
        // photo are carried over.
        assertEquals(AddWeightActivityTest.NOW - 3600000, saved.getDateTime());
        assertEquals("After workout", saved.tags.get(0).getTitle());
        assertEquals(photo.getPath(), saved.getPhotoPath());
        // The dated details row at the entry's time follows the new weight.
        assertEquals(71.5f, UserDetailsDao.getByDateTime(AddWeightActivityTest.NOW - 3600000).getWeight(), 0.01f);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void discardingAnUpdateKeepsTheEntrysPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "entry.jpeg");
        UpdateWeightActivity screen = openStoredEntry(photo);
        // Back on an opened entry asks for confirmation, and clickPositive accepts the discard;
        // the entry's existing photo must survive that.
        screen.onBackPressed();
        AddWeightActivityTest.clickPositive();
        assertTrue(screen.isFinishing());
        assertTrue(photo.exists());
    }

    @Test
    public void theDeleteMenuRemovesTheEntry() throws Exception {
        UpdateWeightActivity screen = openStoredEntry(new File(RuntimeEnvironment.getApplication().getFilesDir(), "entry.jpeg"));
        // clickMenuItem dispatches the options item as if the toolbar's delete were tapped; the
        // confirm dialog still has to be accepted.
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        AddWeightActivityTest.clickPositive();
        assertTrue(WeightTrackerDao.getAll().isEmpty());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
