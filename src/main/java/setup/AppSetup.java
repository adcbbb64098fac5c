/*
 * Pushes weight data to Google Fit through a FitClients client built from the last signed-in
 * account. startSync uploads every stored entry plus the latest height, onEntryAdded uploads one
 * new entry, and scheduleSync arms a daily alarm whose receiver repeats startSync. The
 * "fit_connected" preference is checked on each added entry and each alarm, not when the alarm is
 * set, so turning it off stops uploads without cancelling the alarm.
 */
package setup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.data.DataType;

import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.metrics.UnitConverter;
import app.model.UserDetails;
import app.model.UserSettings;
import fitapi.FitClients;
import prefs.PreferenceHelper;
import utils.ShareIntentHelper;

/**
 * Google Fit sync. While Fit is connected ("fit_connected"), the weight entries go to Fit: all of
 * them, with the latest height, when connecting and once a day after, and each new entry as it is
 * saved.
 */
public class AppSetup {

    private static final String FIT_PACKAGE = "com.google.android.apps.fitness";

    public static void openGoogleFit(Activity activity) {
        ShareIntentHelper.openApp(activity, FIT_PACKAGE, "Weight Tracker");
    }

    public static void startSync(Context context) {
        FitClients client = FitClients.getClient(context, GoogleSignIn.getLastSignedInAccount(context));
        // Every stored entry is sent on each run, so each daily sync resends the whole history.
        for (UserSettings entry : WeightTrackerDao.getAll()) {
            send(client, entry);
        }
        UserDetails details = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
        // When no height is stored before now, only weights go out; a height of 70 inches is sent
        // as 70 × 0.0254 = 1.778 m.
        if (details != null) {
            // Fit keeps heights in metres; unit 0 is cm, 1 is inches.
            client.insertData(DataType.TYPE_HEIGHT, details.getDateTime(), details.getHeightUnit() == 0
                    ? details.getHeight() / 100 : details.getHeight() * 0.0254f);
        }
    }

    /** Arms the daily sync, which runs while Fit stays connected. */
    public static void scheduleSync(Context context) {
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // call, so scheduling again replaces the alarm instead of adding another. The first run is
        // one day from now, and inexact RTC alarms do not wake the device but fire once it is
        // awake after the due time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 33001,
                new Intent(context, SyncReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void onEntryAdded(Context context, UserSettings entry) {
        if (PreferenceHelper.getBoolean("fit_connected", false)) {
            send(FitClients.getClient(context, GoogleSignIn.getLastSignedInAccount(context)), entry);
        }
    }

    /** Fit keeps weights in kg and body fat in percent; unit 1 is lb. */
    private static void send(FitClients client, UserSettings entry) {
        client.insertData(DataType.TYPE_WEIGHT, entry.getDateTime(), entry.getWeightUnit() == 1
                ? UnitConverter.poundsToKg(entry.getWeight()) : entry.getWeight());
        // A fat value of 0 or less counts as no reading, so only the weight is sent.
        if (entry.getFatMass() > 0) {
            client.insertData(DataType.TYPE_BODY_FAT_PERCENTAGE, entry.getDateTime(), entry.getFatMass());
        }
    }

    /** The daily sync's alarm receiver (registered in the manifest). */
    public static class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PreferenceHelper.getBoolean("fit_connected", false)) {
                startSync(context);
            }
        }
    }
}
