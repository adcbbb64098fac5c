/*
 * Lets the user pick between losing and gaining weight and hands that choice back to the calling
 * activity. The two buttons share one click handler. It puts the goal type into a result intent
 * under "droid_intent_type", sets RESULT_OK and closes the screen.
 */
package com.obdeto.weighttracker.goals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdeto.weighttracker.R;

import base.ActivityHost;

public class ChooseGoalActivity extends ActivityHost implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_choose_goal);
        trackScreen("Choose Goal");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setupListeners() {
        findViewById(R.id.lose_weight).setOnClickListener(this);
        findViewById(R.id.gain_weight).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from a view other than these two buttons would still return RESULT_OK, but the
        // intent would carry no goal type extra.
        Intent intent = new Intent();
        int id = view.getId();
        // Goal type passed back: 11 = lose weight, 12 = gain weight
        if (id == R.id.lose_weight) {
            intent.putExtra("droid_intent_type", 11);
        } else if (id == R.id.gain_weight) {
            intent.putExtra("droid_intent_type", 12);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
