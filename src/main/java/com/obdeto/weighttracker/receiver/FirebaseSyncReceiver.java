/*
 * Starts an automatic cloud backup when a broadcast arrives, but only if the "app_value_4"
 * preference is true and a user is signed in with Firebase Auth; it then enqueues
 * FirebaseBackupService and logs the start.
 */
package com.obdeto.weighttracker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdeto.weighttracker.service.FirebaseBackupService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import prefs.PreferenceHelper;

import base.App;

public class FirebaseSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PreferenceHelper.getBoolean("app_value_4", false)) {
            // Cloud syncing is turned off.
            return;
        }
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user == null) {
            // User is not logged in.
            return;
        }
        // The intent carries no result receiver extra, so the backup sends no result back.
        Intent syncIntent = new Intent();
        FirebaseBackupService.enqueueBackup(context, syncIntent);
        App.logEvent("Sync Started", "Background_Sync", "Automatic");
    }
}
