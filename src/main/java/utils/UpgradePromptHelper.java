/*
 * Reads the last_upgrade_prompt time stored in preferences, defaulting to 0.
 */
package utils;

import android.content.Context;

import prefs.PreferenceHelper;

public class UpgradePromptHelper {

    // When DialogUtils.showPremiumDialog last ran, 0 if never.
    public static long getLastPromptTime(Context context) {
        return PreferenceHelper.getLong("last_upgrade_prompt", 0L);
    }
}
