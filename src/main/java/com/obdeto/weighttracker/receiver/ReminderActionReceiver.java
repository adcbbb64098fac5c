/*
 * Posts the reminder notification when its alarm fires, at most once every two days, and only
 * while "enable_reminders" is true (it defaults to true). The notification opens the overview
 * screen and picks its text from two tips. The title_reminder string serves as the channel id, the
 * request code and the notification id. Any exception is logged, not thrown.
 */
package com.obdeto.weighttracker.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.WeightTrackerActivity;

import prefs.PreferenceHelper;

import utils.StringPicker;

import base.App;

public class ReminderActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (!PreferenceHelper.getBoolean("enable_reminders", true)) {
                // Reminders switched off.
                return;
            }
            // A fixed request code with FLAG_UPDATE_CURRENT makes each run reuse and update the
            // same PendingIntent.
            PendingIntent uiPendingIntent = PendingIntent.getActivity(context, R.string.title_reminder, WeightTrackerActivity.createMenuIntent(context, R.id.navigation_overview), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String description = context.getString(R.string.title_reminder);
            String channelId = context.getString(R.string.title_reminder);
            // Channels exist only from API 26; creating a channel again with the same id does not
            // duplicate it, so this runs every time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, description, importance);
                notificationManager.createNotificationChannel(channel);
            }
            long lastAlarmTime =
                    PreferenceHelper.getLong("last_reminder_time", 0);
            // The local lastAlarmTime stays 0 after this write, so the check below passes on the
            // first run and the notification is shown; the write after the check then stores the
            // current time.
            if (lastAlarmTime == 0) {
                PreferenceHelper.putLong("last_reminder_time", System.currentTimeMillis() - (1000 * 60 * 60 * 24));
            }
            // 1000 * 60 * 60 * 24 * 2 is 172,800,000 ms, which fits in an int. Example: a last
            // reminder 30 hours ago returns here, while one 50 hours ago goes on to post.
            if (System.currentTimeMillis() - lastAlarmTime < 1000 * 60 * 60 * 24 * 2) {
                // Less than two days since the last reminder.
                return;
            }
            PreferenceHelper.putLong("last_reminder_time", System.currentTimeMillis());
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.title_reminder))
                    .setSmallIcon(R.drawable.ic_weight_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(StringPicker.pick(context, R.string.tip_log_weight_1, R.string.tip_log_weight_2))
                    .setContentIntent(uiPendingIntent)
                    .setCategory("reminder")
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_DEFAULT);
            // Reusing the same id replaces a reminder that is still shown instead of stacking a
            // second one.
            notificationManager.notify(R.string.title_reminder, notificationBuilder.build());
        } catch (Exception e) {
            App.logException(e);
        }
    }
}
