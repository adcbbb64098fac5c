/*
 * Writes a message to the Android log at warning level under the tag CrashLogger.
 */
package logging;

import android.util.Log;

public class CrashLogger {

    public static void log(String message) {
        Log.w("CrashLogger", message);
    }
}
