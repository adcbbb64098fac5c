/*
 * Hooks for attaching an Activity and for tearing the listener down.
 */
package app.lifecycle2;

import android.app.Activity;

public interface ActivityListener {
    void attachActivity(Activity activity);

    void destroy();
}
