/*
 * Application subclass that installs MultiDex, reads one remote-config flag, and derives purchase,
 * ad and promo state from three stored booleans read through PreferenceHelper.
 */
package com.obdeto.weighttracker;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import prefs.PreferenceHelper;

import utils.UpgradePromptHelper;

import androidx.multidex.MultiDex;

import base.App;

import app.database.DatabaseProvider;

public class WeightTrackerApplication extends App {

    /**
     * Starts as true and keeps that value until loadRemoteConfig replaces it with the remote
     * setting.
     */
    public static boolean premiumEnabled;

    static {
        premiumEnabled = true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void loadRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        premiumEnabled = config.getBoolean("premium_google_fit");
    }

    @Override
    public boolean hasPaidPurchase() {
        return PreferenceHelper.getBoolean("app_value_1", false)
                || PreferenceHelper.getBoolean("app_value_2", false);
    }

    @Override
    public boolean shouldShowAds() {
        // Ads are shown only when none of the three stored flags is set.
        return !PreferenceHelper.getBoolean("app_value_3", false)
                && !PreferenceHelper.getBoolean("app_value_1", false)
                && !PreferenceHelper.getBoolean("app_value_2", false);
    }

    @Override
    public boolean shouldShowPromo() {
        long lastPromo = UpgradePromptHelper.getLastPromptTime(this);
        long difference = System.currentTimeMillis() - lastPromo;
        // 300000 ms is five minutes. A promo needs at least that long since the last prompt and,
        // as with ads, none of the three flags set. For example, a last prompt four minutes ago
        // gives false.
        return difference >= 300000L
                && !PreferenceHelper.getBoolean("app_value_3", false)
                && !PreferenceHelper.getBoolean("app_value_1", false)
                && !PreferenceHelper.getBoolean("app_value_2", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Overwrites the stored theme with AppTheme on every application start.
        PreferenceHelper.putInt("selected_theme", R.style.AppTheme);
    }

    @Override
    public void onTerminate() {
        DatabaseProvider.closeDb();
        super.onTerminate();
    }
}
