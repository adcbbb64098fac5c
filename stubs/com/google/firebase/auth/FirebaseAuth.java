package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for Firebase Authentication (no server): signing in with a Google credential makes the
 * account its id token carries the current user, kept in the preferences file "firebase_auth",
 * with a uid derived from the e-mail.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase_auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, prefs.getString("name", null),
                prefs.getString("email", null), prefs.getString("photo", null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            JSONObject account = new JSONObject(credential.idToken);
            String email = account.getString("email");
            prefs().edit()
                    .putString("uid", UUID.nameUUIDFromBytes(email.getBytes("UTF-8")).toString())
                    .putString("name", account.optString("name", null))
                    .putString("email", email)
                    .putString("photo", account.optString("photo", null))
                    .commit();
            return Tasks.forResult(new AuthResult());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
