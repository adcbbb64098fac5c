/*
 * Drives the history screen of WeightTrackerActivity under Robolectric. store writes a profile and
 * three weight entries, main starts the activity and openHistory switches it to history; the photo
 * and trends tests reuse these helpers. The tests then read the RecyclerView's children in order:
 * month headers with minimum, maximum and average, entry rows with their date and change arrow, a
 * tap that opens the update screen, the add button, and a header that collapses its month.
 */
package app.weight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.obdeto.weighttracker.weight.UpdateWeightActivity;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.UserDetails;
import app.model.UserSettings;
import utils.DateFormatHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h1000dp qualifier makes the screen tall enough for all five rows to be laid out, which the
 * child counts and getChildAt indexes rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WeightHistoryFragmentTest {

    /**
     * Read once when the class loads; the newest entry is stored one minute before it.
     */
    static final long NOW = System.currentTimeMillis();

    @Before
    public void setUp() {
        // AsyncTask work runs at once on the calling thread, so data loads are done before the
        // looper is idled and the rows are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Last month 70 then 74 kg, this month 71 kg; a 170 cm woman's details. */
    public static long[] store() {
        UserDetails details = new UserDetails();
        details.setGender(1);
        details.setHeight(170);
        details.setWeight(70);
        UserDetailsDao.insertUserDetails(details);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        // The tenth of last month, the day after it (86400000 ms later), and a minute before NOW.
        long[] times = {lastMonth.getTimeInMillis(), lastMonth.getTimeInMillis() + 86400000L, NOW - 60000};
        float[] weights = {70, 74, 71};
        for (int i = 0; i < 3; i++) {
            UserSettings entry = new UserSettings();
            entry.setWeight(weights[i]);
            // Each entry carries the weight before it, -1 for the first: 70 then 74 is a gain and
            // 74 then 71 a loss, which the arrow checks below expect.
            entry.setPreviousWeight(i == 0 ? -1 : weights[i - 1]);
            entry.setDateTime(times[i]);
            WeightTrackerDao.insert(entry);
        }
        return times;
    }

    static RecyclerView openHistory(WeightTrackerActivity main) {
        main.openMenuItem(R.id.navigation_history);
        // Idling the main looper for a second lets the fragment switch and the list layout run
        // before the list is looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.findViewById(R.id.list_view);
    }

    public static WeightTrackerActivity main() {
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    static String value(View row, int id) {
        return ((DroidValueUnitView) row.findViewById(id)).getValueView().getText().toString();
    }

    @Test
    public void historyShowsMonthsNewestFirstWithTheirStats() {
        long[] times = store();
        RecyclerView list = openHistory(main());
        // header, 71; header, 74, 70
        assertEquals(5, list.getChildCount());
        View thisMonth = list.getChildAt(0);
        assertEquals(DateFormatHelper.formatMonth(times[2]), ((TextView) thisMonth.findViewById(R.id.timeline_title)).getText().toString());
        assertEquals("71", value(thisMonth, R.id.average));
        View lastMonth = list.getChildAt(2);
        assertEquals("70", value(lastMonth, R.id.minimum));
        assertEquals("74", value(lastMonth, R.id.maximum));
        // Last month's average is (70 + 74) / 2 = 72; this month holds only 71, so its average is
        // 71.
        assertEquals("72", value(lastMonth, R.id.average));
        View row = list.getChildAt(3);
        assertEquals(DateFormatHelper.formatDateTime(times[1]), ((TextView) row.findViewById(R.id.date_time)).getText().toString());
        // Child 3 is the 74 kg entry, up from 70, so the gain icon; child 1 is 71, down from 74,
        // so the loss icon.
        assertEquals(View.VISIBLE, row.findViewById(R.id.change_direction).getVisibility());
        assertEquals(R.drawable.ic_weight_gain, shadowOf(((ImageView) row.findViewById(R.id.change_direction)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_weight_loss, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.change_direction)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnEntryOpensItsUpdateScreenAndAddOpensAddScreen() {
        store();
        WeightTrackerActivity main = main();
        RecyclerView list = openHistory(main);
        View row = list.getChildAt(3);
        // A down and an up 50 ms apart at the centre of child 3 reach the list as a tap would,
        // through its touch handling rather than a click on the row.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent update = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UpdateWeightActivity.class.getName(), update.getComponent().getClassName());
        // The update intent carries the tapped entry under droid_intent_item; 74 proves child 3
        // was the one hit.
        assertEquals(74f, ((UserSettings) update.getParcelableExtra("droid_intent_item")).getWeight(), 0.001);

        // Saved: the history is built again from the stored entries.
        shadowOf(main).receiveResult(update, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the result the history must still be the fragment in the frame container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof WeightHistoryFragment);
        main.findViewById(R.id.action_button).performClick();
        assertEquals(AddWeightActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void headerCollapsesItsMonthAndItsArrowFollows() {
        store();
        RecyclerView list = openHistory(main());
        // Child 2 is last month's header; collapsing it hides its two rows, so five children
        // become three and the header stays child 2.
        list.getChildAt(2).findViewById(R.id.collapsing_container).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, list.getChildCount());
        ImageView arrow = list.getChildAt(2).findViewById(R.id.expand_collapse);
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // Collapsed shows the down arrow at no rotation; a second click brings the two rows back
        // with the up arrow.
        assertEquals(0f, arrow.getRotation(), 0f);
        list.getChildAt(2).findViewById(R.id.collapsing_container).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, list.getChildCount());
        arrow = list.getChildAt(2).findViewById(R.id.expand_collapse);
        assertEquals(R.drawable.ic_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }
}
