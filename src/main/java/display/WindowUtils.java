/*
 * Switches the status bar between white with dark icons and the theme's usual colour.
 */
package display;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import utils.ThemeUtils;

public class WindowUtils {

    /**
     * A light status bar is white with dark icons (from Android 6); otherwise it takes the
     * theme's dark primary colour.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Below Android 6 the call does nothing and the bar stays as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar flag is set or cleared; the decor view's other system UI flags
        // keep their values.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(light ? Color.WHITE : ThemeUtils.getStatusBarColor(activity));
    }
}
