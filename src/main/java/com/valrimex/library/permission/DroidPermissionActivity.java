/*
 * Shows no screen of its own: on first creation it asks for the permissions carried in its intent,
 * then passes the answer and the request id, also from the intent, to
 * DroidPermissionManager.onResult and closes itself.
 */
package com.valrimex.library.permission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * An invisible activity that asks the user for the permissions of one
 * {@link DroidPermissionManager} request and hands the answer back.
 */
public class DroidPermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Each instance asks only once, so one fixed code is enough and the callback does not check
     * it.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the request is already showing.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this,
                    getIntent().getStringArrayExtra(DroidPermissionManager.EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A missing id reads as 0; ids start at 1, so 0 matches no pending listener and onResult
        // returns without a call.
        DroidPermissionManager.onResult(
                getIntent().getIntExtra(DroidPermissionManager.EXTRA_REQUEST_ID, 0), permissions, grantResults);
        finish();
        // Called after finish so the closing animation is dropped as well.
        overridePendingTransition(0, 0);
    }
}
