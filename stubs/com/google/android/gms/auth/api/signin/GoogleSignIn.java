package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

/**
 * Stand-in for Google Sign-In (no Google account service): the account comes from the extras of
 * the sign-in intent's result, "authAccount" (the e-mail), "displayName" and "photoUrl"; the last
 * one signed in is kept in the preferences file "google_sign_in". A Fit permission request starts
 * the same chooser, and its caller's answer (the result code) is the grant.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    /**
     * The options are ignored and every client gives the same chooser intent, while Google Sign-In
     * configures the client from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        try {
            String name = data.getStringExtra("displayName");
            JSONObject claims = new JSONObject().put("email", email)
                    .put("name", name != null ? name : email.split("@")[0])
                    .putOpt("photo", data.getStringExtra("photoUrl"));
            FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE)
                    .edit().putString("account", claims.toString()).commit();
            return Tasks.forResult(new GoogleSignInAccount(claims.toString()));
        } catch (Exception e) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String account = context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE)
                .getString("account", null);
        return account == null ? null : new GoogleSignInAccount(account);
    }

    public static void requestPermissions(Activity activity, int requestCode,
                                          GoogleSignInAccount account, FitnessOptions options) {
        // The account and fitness options are ignored and the chooser simply reopens, while Google
        // Sign-In asks the user to grant the requested scopes to that account.
        activity.startActivityForResult(new GoogleSignInClient().getSignInIntent(), requestCode);
    }
}
