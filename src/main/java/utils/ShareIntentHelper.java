/*
 * Builds and starts launch and ACTION_VIEW intents for other apps, falling back to their Play
 * Store pages, and picks between an app and a browser for a page link.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import base.App;

/**
 * Opens other apps, their store pages and web pages.
 */
public class ShareIntentHelper {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static boolean isAppInstalled(String packageName) {
        try {
            App.getContext().getPackageManager().getPackageInfo(packageName, 0);
            // getPackageInfo throws NameNotFoundException for an unknown package, which gives the
            // not-installed answer.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches the app, or opens its store page when it is not installed. The source is sent as
     * the store referrer.
     */
    public static void openApp(Context context, String packageName, String source) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // %3D is an encoded "=", so the store gets utm_source=source as a single referrer
            // value; Uri.encode turns a space in the source into %20.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName + "&referrer=utm_source%3D" + Uri.encode(source)));
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void rateApp(Context context) {
        // Without FLAG_ACTIVITY_NEW_TASK this needs an Activity context.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.getPackageName())));
    }

    // The Facebook app's page when it is installed, else the page in a browser.
    public static Intent getPageIntent(String url, String pageId) {
        if (isAppInstalled("com.facebook.katana")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
