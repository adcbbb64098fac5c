/*
 * Looks up one application-level manifest meta-data string through the PackageManager.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import base.App;

public class MetaDataHelper {

    // A <meta-data> value of the application in the manifest, or null.
    public static String getMetaData(String key) {
        Context context = App.getContext();
        try {
            // Without any meta-data the bundle is null and the exception is caught, giving null; a
            // value that is not a string also yields null from getString.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
