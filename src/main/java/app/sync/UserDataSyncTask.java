/*
 * Pulls the signed-in user's data from the Firebase Realtime Database on a background thread and
 * replaces local tables with it. doInBackground reads one snapshot of the per-user node. It then
 * stores, in order: the profile (downloading its picture into the cache dir), user details (also
 * writing gender and unit preferences), weight-tracker entries (downloading each photo into a
 * MyPhotos folder), goals, notes and custom tags. Each loader returns before deleting anything
 * when its section is absent or cannot be read. A failed profile step ends the sync with false
 * before any other section runs; on success a timestamp preference is written and onPostExecute
 * delivers a null result.
 */
package app.sync;

import app.data.GoalDao;
import app.data.NoteDao;
import app.data.ProfileDao;
import app.data.TagDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.Goal;
import app.model.Note;
import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;
import app.remote.SnapshotReader;
import app.tags.Tag;
import app.task.AsyncTaskRunner;
import base.App;
import prefs.PreferenceHelper;
import utils.LanguageNameHelper;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class UserDataSyncTask
extends AsyncTaskRunner<Void> {
    /**
     * Assigned only in the constructor and read once, in doInBackground.
     */
    private DatabaseReference databaseRef;

    public UserDataSyncTask(Context context) {
        super(context);
        // With no signed-in user, databaseRef keeps the root reference and is not narrowed to the
        // per-user node.
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        if (firebaseUser != null) {
            databaseRef = databaseRef.child("app_data").child("users").child(firebaseUser.getUid()).getRef();
        }
    }

    /**
     * Reads GOALS as a list of Goal. A null list, meaning the node is absent, returns before any
     * rows are deleted. Any exception is printed and swallowed, so the later loaders still run.
     */
    private void loadGoals(DataSnapshot snapshot) {
        try {
            ArrayList arrayList = snapshot.child("GOALS").getValue(new GenericTypeIndicator<ArrayList<Goal>>(){});
            if (arrayList == null) {
                return;
            } else {
                // Reversing means the last remote element is inserted first; for example [a, b, c]
                // is inserted as c, b, a.
                Collections.reverse(arrayList);
                GoalDao.deleteAll();
                GoalDao.insertAll(arrayList);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Same read, reverse, delete, insert sequence as loadGoals, applied to the NOTES node and
     * NoteDao.
     */
    private void loadNotes(DataSnapshot snapshot) {
        try {
            ArrayList arrayList = snapshot.child("NOTES").getValue(new GenericTypeIndicator<ArrayList<Note>>(){});
            if (arrayList == null) {
                return;
            } else {
                Collections.reverse(arrayList);
                NoteDao.deleteAll();
                NoteDao.insertAll(arrayList);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Returns false when PROFILE_DETAILS is absent or reading or storing it throws, and
     * doInBackground then aborts the whole sync. Picture download errors are swallowed on their
     * own, so the profile is still stored, keeping whatever picturePath the snapshot held.
     */
    private boolean downloadProfileDetails(Context context, DataSnapshot snapshot) {
        try {
            Profile profile = snapshot.child("PROFILE_DETAILS").getValue(Profile.class);
            if (profile == null) {
                return false;
            } else {
                FirebaseStorage storage = FirebaseStorage.getInstance();
                try {
                    File cacheDir = context.getCacheDir();
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                }
                catch (Exception ignored) {}
                if (!LanguageNameHelper.isEmpty(profile.getPictureUrl())) {
                    try {
                        // The fixed name contains no spaces, so replaceAll leaves it unchanged and
                        // every sync writes to the same cached file.
                        String string = "ProfilePic.jpeg".replaceAll(" ", "");
                        StorageReference reference = storage.getReferenceFromUrl(profile.getPictureUrl());
                        File file = new File(context.getCacheDir(), string);
                        // An existing cached picture is deleted and recreated empty before the new
                        // download is written into it.
                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        }
                        // Tasks.await blocks the calling thread, which here is doInBackground. The
                        // path is set only when the downloaded byte count is above zero.
                        if (Tasks.await(reference.getFile(file)).getTotalByteCount() > 0L) {
                            profile.setPicturePath(file.getAbsolutePath());
                        }
                    }
                    catch (Exception exception) {}
                }
                ProfileDao.deleteAll();
                ProfileDao.insertProfile(profile);
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as loadGoals, applied to the CUSTOM_TAGS node and TagDao.
     */
    private void loadCustomTags(DataSnapshot snapshot) {
        try {
            ArrayList arrayList = snapshot.child("CUSTOM_TAGS").getValue(new GenericTypeIndicator<ArrayList<Tag>>(){});
            if (arrayList == null) {
                return;
            } else {
                Collections.reverse(arrayList);
                TagDao.deleteAll();
                TagDao.insertAll(arrayList);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Split into three try blocks so that reading, writing preferences and replacing the table
     * fail independently of each other.
     */
    private void loadUserDetails(DataSnapshot snapshot) {
        ArrayList arrayList;
        try {
            arrayList = snapshot.child("USER_DETAILS").getValue(new GenericTypeIndicator<ArrayList<UserDetails>>(){});
            if (arrayList == null) {
                return;
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
        // The latest entry sets the stored gender and unit preferences; failures here do not stop the import
        try {
            // An empty list makes this index -1 and throws. That exception is ignored here, and
            // the table replacement below still runs.
            UserDetails userDetails = (UserDetails)arrayList.get(arrayList.size() - 1);
            // A gender of 0 maps to "M"; any other value, for example 1 or 2, maps to "F".
            String gender = userDetails.gender == 0 ? "M" : "F";
            PreferenceHelper.putString("common_value_3", gender);
            PreferenceHelper.putInt("default_weight_unit", userDetails.weightUnit);
            PreferenceHelper.putInt("default_height_unit", userDetails.heightUnit);
        }
        catch (Exception ignored) {}
        try {
            // Reversal must come after the element at size-1 is read above; reversing first would
            // pick the first remote entry instead.
            Collections.reverse(arrayList);
            UserDetailsDao.deleteAll();
            UserDetailsDao.insertAll(arrayList);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Downloads each entry's photo into filesDir/MyPhotos before replacing the table, so entries
     * whose download succeeds are stored with a local photoPath.
     */
    private void loadWeightTracker(DataSnapshot snapshot) {
        try {
            ArrayList arrayList = snapshot.child("WEIGHT_TRACKER").getValue(new GenericTypeIndicator<ArrayList<UserSettings>>(){});
            if (arrayList == null) {
                return;
            } else {
                Collections.reverse(arrayList);
                FirebaseStorage storage = FirebaseStorage.getInstance();
                String string = App.getInstance().getFilesDir().toString() + "/MyPhotos/";
                File file = new File(string);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (UserSettings userSettings : (ArrayList<UserSettings>) arrayList) {
                    // Entries with a null or empty photo URL keep their fields unchanged and are
                    // still inserted.
                    if (userSettings.getPhotoUrl() == null || userSettings.getPhotoUrl().length() <= 0) continue;
                    try {
                        StorageReference reference = storage.getReferenceFromUrl(userSettings.getPhotoUrl());
                        // A null photoPath makes the File constructor throw NullPointerException.
                        // The catch below handles it, and the entry keeps its original values.
                        File photoFile = resolvePhotoFile(file, userSettings.photoPath);
                        if (photoFile.exists()) {
                            photoFile.delete();
                        }
                        // A zero-byte download leaves photoPath as it was and moves on to the next
                        // entry.
                        if (Tasks.await(reference.getFile(photoFile)).getTotalByteCount() <= 0L) continue;
                        userSettings.setPhotoPath(photoFile.getAbsolutePath());
                        continue;
                    }
                    catch (Exception exception) {
                        // A failure for one entry is only printed. The loop continues, and that
                        // entry is inserted with its original photoPath.
                        exception.printStackTrace();
                    }
                }
                WeightTrackerDao.deleteAll();
                WeightTrackerDao.insertAll(arrayList);
                return;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Keeps only the last name segment of photoPath and places it directly inside photoDir; for
     * example "a/b/img.jpg" becomes photoDir/img.jpg. The canonical parent check throws
     * IOException when that is not the result, for example for the name "..", whose canonical
     * parent is above photoDir.
     */
    private static File resolvePhotoFile(File photoDir, String photoPath) throws IOException {
        File target = new File(photoDir, new File(photoPath).getName());
        File parent = target.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(photoDir.getCanonicalFile())) {
            throw new IOException("Photo path outside photo folder: " + photoPath);
        }
        return target;
    }

    /**
     * Only an exception from reading the snapshot reaches this catch. Each loader after the
     * profile step catches its own exceptions, so they cannot turn the result into false.
     */
    @Override
    protected Boolean doInBackground(Void ... params) {
        try {
            DataSnapshot snapshot = SnapshotReader.read(this.databaseRef.getRef());
            if (!this.downloadProfileDetails(contextReference.get(), snapshot)) return false;
            this.loadUserDetails(snapshot);
            this.loadWeightTracker(snapshot);
            this.loadGoals(snapshot);
            this.loadNotes(snapshot);
            this.loadCustomTags(snapshot);
            // Stores the completion time in epoch milliseconds, and only on the success path.
            PreferenceHelper.putLong("app_value_7", System.currentTimeMillis());
            return true;
        }
        catch (Exception exception) {
            App.logException(exception);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean bl) {
        super.onPostExecute(bl);
        // deliverResult runs only when checkResult accepts the result.
        if (!this.checkResult(bl, true)) {
            return;
        }
        this.deliverResult(null);
    }
}
