package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the Firebase app: the application calls initializeApp once at start, and the
 * stand-ins of Firebase, Google sign-in and Google Fit keep their state in its storage.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        // Replaces any earlier instance, while Firebase throws when the default app is initialized
        // twice.
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp was not called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
