/*
 * Application base that sets up Firebase, stores itself as the static instance the other static
 * helpers read, applies the stored language, and starts a remote config fetch. Subclasses supply
 * the purchase and display flags and decide what to read from remote config. getContext and
 * isPremium dereference the instance, so they work only after onCreate has run.
 */
package base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import prefs.PreferenceHelper;

/**
 * Application base. Holds the application instance for the static helpers, the premium check and
 * the analytics calls. There is no analytics service, so events and exceptions go to the log.
 */
public abstract class App extends Application {

    private static final String TAG = "App";

    private static App instance;

    /**
     * The newest version code known to the app. 0 means none is known.
     */
    public static int latestVersionCode;

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * True when a purchase unlocked the premium features.
     */
    public static boolean isPremium() {
        return instance.hasPaidPurchase();
    }

    public static void logEvent(String event, String category, String label) {
        Log.i(TAG, event + " | " + category + " | " + label);
    }

    public static void logException(Throwable throwable) {
        // String.valueOf turns a null message into the text "null", so the log call always gets a
        // string.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    /**
     * Applies the language stored under selected_language to the default locale and the
     * application resources. With no stored language the device language stays.
     */
    public static void applyLanguage() {
        String language = PreferenceHelper.getString("selected_language", "");
        if (language.isEmpty()) {
            return;
        }
        // Example: a stored "de" makes German the default locale, so screens created later pick it
        // up in ActivityHost.initialize as well as in these application resources.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Re-reads the settings the app applies at start after one of them changed.
     */
    public void reloadPreferences() {
        applyLanguage();
    }

    /**
     * Reads the fetched remote values. Called only after a successful fetch.
     */
    public abstract void loadRemoteConfig();

    public abstract boolean hasPaidPurchase();

    public abstract boolean shouldShowAds();

    public abstract boolean shouldShowPromo();

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // instance is set before applyLanguage runs, because applyLanguage reaches the resources
        // through getContext, which reads instance.
        instance = this;
        applyLanguage();
        // Without a fetched value the remote flags keep their defaults.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                loadRemoteConfig();
            }
        });
    }
}
