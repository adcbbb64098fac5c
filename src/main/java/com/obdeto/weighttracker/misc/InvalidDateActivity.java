/*
 * Screen with two ways forward: sending feedback or creating a new user, after which this screen
 * closes.
 */
package com.obdeto.weighttracker.misc;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.valrimex.library.plugins.DroidFeedbackActivity;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.profile.CreateUserActivity;

import utils.ThemeUtils;

import base.ActivityHost;

public class InvalidDateActivity extends ActivityHost {

    @Override
    public void initViews() {

    }

    @Override
    public void updateLabels() {

    }

    @Override
    public void setupListeners() {
        findViewById(R.id.contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(DroidFeedbackActivity.class);
            }
        });
        findViewById(R.id.create_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening the next screen drops this one from the back stack, so
                // Back from user creation does not return here.
                openActivity(CreateUserActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_invalid_date);
        trackScreen("Invalid Date");
        // The status bar takes the theme's color on every version.
        getWindow().setStatusBarColor(ThemeUtils.getStatusBarColor(this));
        // The light status bar flag exists only from API 23, so older devices keep default icon
        // colors; setting it also replaces any other system UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
