/*
 * Checks the reminder receivers. Boot and package-replaced broadcasts arm alarms, and firing the
 * reminder alarm posts a notification that opens the overview. The reminder time follows from the
 * last stored weight entry. Alarms are found by the action or target class of their saved
 * PendingIntent and fired through the shadow alarm manager instead of waiting for their time.
 * Entries are stored through WeightTrackerDao and the reminder switch through PreferenceHelper.
 */
package com.obdeto.weighttracker.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.BackgroundExecutor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;

import app.data.WeightTrackerDao;
import app.model.UserSettings;
import com.obdeto.weighttracker.weight.AddWeightActivityTest;
import overview.OverviewFragment;
import prefs.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiversTest {

    /**
     * One day in milliseconds (86,400,000), computed as a long from the first factor on.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Context app;
    private AlarmManager alarmManager;
    private ShadowAlarmManager alarms;
    private NotificationManager notificationManager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // AsyncTask work started by the code under test is run by Robolectric's background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(BackgroundExecutor::runInBackground);
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms = shadowOf(alarmManager);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(notificationManager);
    }

    /**
     * Only weight (70) and time are set on the stored entry.
     */
    private static void storeEntry(long time) {
        UserSettings entry = new UserSettings();
        entry.setWeight(70);
        entry.setDateTime(time);
        WeightTrackerDao.insert(entry);
    }

    /** The alarm whose intent has this action or targets this class. */
    private ScheduledAlarm alarm(String actionOrClass) {
        // The first match in scheduling order wins. The action is compared first, then the class
        // name of an explicit target. Because && binds tighter than ||, a null component only
        // skips the second comparison.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (actionOrClass.equals(intent.getAction()) || intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName()))
                return alarm;
        }
        // Failing here names the missing alarm, instead of returning null and failing later with a
        // less clear error.
        throw new AssertionError("no alarm for " + actionOrClass);
    }

    /** Today's (or a later day's) 13:30. */
    private static long halfPastOne(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void bootArmsTheReminderWhoseNotificationOpensTheOverview() {
        // A last entry three days old, older than the two-day gap the reminder waits for.
        storeEntry(System.currentTimeMillis() - 3 * DAY);
        // setPackage makes the boot broadcast explicit to this app, so the manifest receiver gets
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        alarms.fireAlarm(alarm(ReminderActionReceiver.class.getName()));
        ShadowLooper.idleMainLooper();

        Notification notification = notifications.getAllNotifications().get(0);
        // The content intent is read back as the intent it wraps, then used to launch the main
        // activity just as a tap would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WeightTrackerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("switch_menu", false));
        assertEquals(R.id.navigation_overview, open.getIntExtra("selected_menu_id", 0));
        // Adds a profile and details but no weight entry, so the three-day-old entry stays the
        // latest.
        AddWeightActivityTest.storeProfile(false);
        WeightTrackerActivity main = Robolectric.buildActivity(WeightTrackerActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OverviewFragment);
    }

    @Test
    public void theMidnightAlarmIsSentToThisAppAndArmsTheNextOne() {
        // Calling onReceive directly with the package-replaced action schedules the alarms without
        // a broadcast round trip.
        new ReminderRegisterReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ScheduledAlarm midnight = alarm("com.obdeto.weighttracker.DATE_CHANGED");
        // An implicit broadcast would not reach the manifest receiver from API 26 on.
        assertEquals(app.getPackageName(), shadowOf(midnight.operation).getSavedIntent().getPackage());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(midnight.triggerAtTime);
        // The sum of hour and minute is zero only when both are zero, which means exactly midnight
        // in the default time zone.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE));
        long wait = midnight.triggerAtTime - System.currentTimeMillis();
        // The next midnight is strictly in the future and at most one day away.
        assertTrue(wait > 0 && wait <= DAY);

        alarms.fireAlarm(midnight);
        ShadowLooper.idleMainLooper();
        // Looking the action up again throws unless firing scheduled a new midnight alarm.
        alarm("com.obdeto.weighttracker.DATE_CHANGED");
    }

    @Test
    public void theReminderComesTwoDaysAfterTheLastEntryAndNeverInThePast() {
        // With no entry stored, the reminder goes to tomorrow's 13:30.
        ReminderRegisterReceiver.scheduleReminder(app, alarmManager);
        assertEquals(halfPastOne(1), alarm(ReminderActionReceiver.class.getName()).triggerAtTime);

        // An entry a minute old pushes the reminder to 13:30 two days from today.
        storeEntry(System.currentTimeMillis() - 60000);
        ReminderRegisterReceiver.scheduleReminder(app, alarmManager);
        assertEquals(halfPastOne(2), alarm(ReminderActionReceiver.class.getName()).triggerAtTime);

        // With the latest entry five days old, the two-day gap has passed. The reminder takes the
        // next 13:30 still ahead: today's if it has not passed yet, otherwise tomorrow's.
        WeightTrackerDao.deleteAll();
        storeEntry(System.currentTimeMillis() - 5 * DAY);
        ReminderRegisterReceiver.scheduleReminder(app, alarmManager);
        long next = halfPastOne(0) > System.currentTimeMillis() ? halfPastOne(0) : halfPastOne(1);
        assertEquals(next, alarm(ReminderActionReceiver.class.getName()).triggerAtTime);
    }

    @Test
    public void noReminderWhenSwitchedOffOrWithinTwoDaysOfTheLast() {
        // With reminders switched off, the receiver posts nothing.
        PreferenceHelper.putBoolean("enable_reminders", false);
        new ReminderActionReceiver().onReceive(app, new Intent());
        assertEquals(0, notifications.getAllNotifications().size());

        PreferenceHelper.putBoolean("enable_reminders", true);
        new ReminderActionReceiver().onReceive(app, new Intent());
        // With reminders on, one notification is posted.
        assertEquals(1, notifications.getAllNotifications().size());
        // Cancelling empties the shadow's list, so the zero below shows that the second call
        // posted nothing new so soon after the first.
        notificationManager.cancelAll();
        new ReminderActionReceiver().onReceive(app, new Intent());
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
