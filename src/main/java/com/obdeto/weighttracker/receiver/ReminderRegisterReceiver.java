/*
 * Schedules two alarms: a "DATE_CHANGED" broadcast at the next local midnight, and the weight
 * reminder that ReminderActionReceiver handles. onReceive re-registers both whenever it gets a
 * broadcast, and logs the new version name after a package replacement. Each alarm uses a fixed
 * request code with FLAG_UPDATE_CURRENT, so rescheduling replaces the earlier PendingIntent
 * instead of adding another.
 */
package com.obdeto.weighttracker.receiver;

import app.data.WeightTrackerDao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obdeto.weighttracker.R;

import java.util.Calendar;

import base.App;

import app.model.UserSettings;

public class ReminderRegisterReceiver extends BroadcastReceiver {

    /**
     * Aims at 13:30 local time. For example, a last entry on Monday at 08:00 gives Wednesday
     * 13:30. If that time has passed, the next 13:30 to come is used instead.
     */
    public static void scheduleReminder(Context context, AlarmManager alarmManager) {
        Calendar calendar = Calendar.getInstance();
        // Uses the latest entry dated before now; when there is none the result is null, and
        // tomorrow at 13:30 is used.
        UserSettings lastEntry = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
        if (lastEntry != null) {
            calendar.setTimeInMillis(lastEntry.dateTime);
            // Schedule two days after the last date.
            calendar.add(Calendar.DATE, 2);
        } else {
            // Schedule one day after today.
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        while (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            // Time already passed; move to the next day.
            calendar.add(Calendar.DATE, 1);
        }
        Intent reminderIntent = new Intent(context, ReminderActionReceiver.class);
        reminderIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(context, R.string.tip_log_weight_1, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first clears any alarm set with a matching PendingIntent before the new time
        // is set.
        alarmManager.cancel(reminderPendingIntent);
        // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze; older versions use
        // setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), reminderPendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), reminderPendingIntent);
        }
    }

    /**
     * Sets an alarm for the coming local midnight. Example: called at 15:20 on Tuesday, the time
     * fields are cleared to Tuesday 00:00 and one day is added, giving Wednesday 00:00. Unlike
     * scheduleReminder, it does not cancel first.
     */
    public static void scheduleDateChangeAlarm(Context context, AlarmManager alarmManager) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, 1);
        Intent dateChangedIntent = new Intent();
        dateChangedIntent.setAction("com.obdeto.weighttracker.DATE_CHANGED");
        // Manifest receivers get no implicit broadcast from API 26 on.
        dateChangedIntent.setPackage(context.getPackageName());
        dateChangedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The title_exit request code differs from the reminder's code, which keeps the two
        // pending intents apart.
        PendingIntent dateChangedPendingIntent = PendingIntent.getBroadcast(context, R.string.title_exit, dateChangedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dateChangedPendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), dateChangedPendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduleDateChangeAlarm(context, alarmManager);
        // On ACTION_MY_PACKAGE_REPLACED the version name is logged; a failed lookup is ignored so
        // that scheduling still runs.
        if (intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    App.logEvent("Application_Updated", "Application", pInfo.versionName);
                } catch (Exception e) {

                }
            }
        }
        // The reminder is rescheduled last, whatever the action.
        scheduleReminder(context, alarmManager);
    }
}
