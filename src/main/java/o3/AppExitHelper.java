/*
 * Closes the calling activity, or with finishAll also the activities below it through
 * finishAffinity.
 */
package o3;

import android.app.Activity;

public class AppExitHelper {

    // finishAll closes every activity of the task, otherwise only this one.
    public static void exit(Activity activity, boolean finishAll) {
        if (finishAll) {
            activity.finishAffinity();
        } else {
            activity.finish();
        }
    }
}
