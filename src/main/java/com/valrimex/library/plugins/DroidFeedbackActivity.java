/*
 * Collects free text and passes it as an e-mail draft to whatever mail app the device has. The
 * address and subject come from string resources, and the subject is formatted with the app's
 * label. The activity closes only once a mail app has taken the draft.
 */
package com.valrimex.library.plugins;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import res.R;

/**
 * Feedback form: the text written here is sent by e-mail to the developer.
 */
public class DroidFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText feedbackField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.droid_activity_feedback);
        feedbackField = findViewById(R.id.droid_feedback_text);
        findViewById(R.id.droid_feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // ACTION_SENDTO with a bare mailto: Uri limits the choice to apps that handle mail
        // addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.droid_feedback_email)})
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.droid_feedback_subject, getApplicationInfo().loadLabel(getPackageManager())))
                .putExtra(Intent.EXTRA_TEXT, feedbackField.getText().toString());
        try {
            startActivity(intent);
            // Runs only if startActivity did not throw, so on failure the form stays open with the
            // typed text kept.
            finish();
        } catch (ActivityNotFoundException error) {
            // Thrown when no installed app accepts the mailto intent.
            Toast.makeText(this, R.string.droid_feedback_no_email_app, Toast.LENGTH_LONG).show();
        }
    }
}
