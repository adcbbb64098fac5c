/*
 * Screen that shows the privacy policy text from a string resource, under a toolbar titled with
 * the policy name.
 */
package com.obdeto.weighttracker.misc;

import android.os.Bundle;
import android.text.Html;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.R;

import base.ActivityHost;

public class PrivacyPolicyActivity extends ActivityHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_privacy_policy);
        setupToolbar(R.id.app_toolbar, R.string.title_privacy_policy, true);
        trackScreen("Privacy Policy");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initViews() {
        DroidTextView label = (DroidTextView) findViewById(R.id.label);
        // The string resource holds HTML, so its tags are rendered as styled text; the
        // single-argument fromHtml is deprecated from API 24, hence the suppression above.
        label.setText(Html.fromHtml(getString(R.string.content_privacy_policy)));
    }

    @Override
    public void updateLabels() {

    }

    @Override
    public void setupListeners() {

    }
}
