/*
 * Picks the first screen, opening profile creation when no profile is stored and the main screen
 * otherwise, and shows no layout of its own.
 */
package com.obdeto.weighttracker.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdeto.weighttracker.WeightTrackerActivity;
import com.obdeto.weighttracker.profile.CreateUserActivity;

import app.data.ProfileDao;

/**
 * The launcher: profile creation when no profile is stored, else the main screen.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ProfileDao.getProfile() == null ? CreateUserActivity.class : WeightTrackerActivity.class));
        // Finishing takes the launcher off the back stack, so Back from the next screen leaves the
        // app instead of coming back here.
        finish();
    }
}
