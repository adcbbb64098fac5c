/*
 * Writes a completion time into a Firebase profile node once a backup is done.
 */
package sync;

import com.google.firebase.database.DatabaseReference;

/**
 * Marks a finished backup in the backed-up data itself.
 */
public class SyncHelper {

    /**
     * Stamps the backed-up profile (its PROFILE_DETAILS node) with the time the backup finished, so
     * the profile a restore brings back carries the time of the backup it came from.
     */
    public static void onBackupComplete(DatabaseReference profileReference) {
        // The time comes from the device clock, and setValue writes asynchronously.
        profileReference.child("lastModifiedTime").setValue(System.currentTimeMillis());
    }
}
