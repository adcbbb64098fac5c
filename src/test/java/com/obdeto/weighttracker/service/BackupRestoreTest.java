/*
 * Covers backup to Firebase and restore from it. Local rows are written through the DAOs, and
 * FirebaseSyncReceiver is checked to enqueue FirebaseBackupService as a job. The service's work
 * runs on a separate thread, and the stored nodes are compared with the local tables. Restore runs
 * UserDataSyncTask after the database, pictures and preferences are wiped, and expects the same
 * data back. Every comparison goes through the DATA Gson, so rows match even when the DAOs assign
 * new keys and stamps.
 */
package com.obdeto.weighttracker.service;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obdeto.weighttracker.receiver.FirebaseSyncReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.data.GoalDao;
import app.data.NoteDao;
import app.data.ProfileDao;
import app.data.TagDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.database.DatabaseProvider;
import app.model.Goal;
import app.model.Note;
import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;
import app.sync.UserDataSyncTask;
import app.tags.Tag;
import app.task.AsyncTaskRunner;
import prefs.PreferenceHelper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Backup (FirebaseSyncReceiver's alarm, FirebaseBackupService) and the restore of it (UserDataSyncTask). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Used both in the sign-in token and as the stored profile's email, so the signed-in user and
     * the profile share it.
     */
    private static final String EMAIL = "ann@mail.example";

    /** The data without the row keys and stamps that the DAOs give every row they insert. */
    private static final Gson DATA = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getName().matches("id|cloudId|lastModifiedTime");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            // No whole class is skipped; only fields are filtered.
            return false;
        }
    }).create();

    /**
     * Fetched when the test instance is built. JUnit builds a new instance for each test, so this
     * is always the current test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The entry photo lives here under the files directory, while the profile picture lives in the
     * cache directory. Restore is expected to bring each back to the same place.
     */
    private final File photos = new File(app.getFilesDir(), "MyPhotos");

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps classes between tests: JobIntentService's cached enqueuer would hold an earlier test's JobScheduler
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    private static void signIn() {
        // The returned Task is not waited on. userNode calls getCurrentUser right after, and would
        // throw a NullPointerException if that returned null.
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential("{\"email\":\"" + EMAIL + "\",\"name\":\"Ann\"}", null));
    }

    private static File picture(File dir, String name) throws Exception {
        // mkdirs returning false for an existing directory is ignored. Each file's content is its
        // own name, so a later read can tell which picture came back.
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), name.getBytes(UTF_8)).toFile();
    }

    /** A profile with its picture, two body records, two weight entries (one with a photo and a tag), a goal, a note, a tag. */
    private void storeLocalData() throws Exception {
        Profile profile = new Profile();
        profile.name = "Ann";
        profile.email = EMAIL;
        profile.picturePath = picture(app.getCacheDir(), "ProfilePic.jpeg").getPath();
        ProfileDao.insertProfile(profile);
        // The loop dates its rows two days ago and one day ago. The photo entry is dated now, and
        // the backup test reads it as the third entry.
        long day = 86400000L, now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            UserDetails details = new UserDetails();
            details.dateTime = now - (2 - i) * day;
            details.dateOfBirth = now - 30 * 365 * day;
            details.gender = 1;
            details.height = 65 + i;
            details.heightUnit = 1;
            details.weight = 176 - i;
            details.weightUnit = 1;
            UserDetailsDao.insertUserDetails(details);
            UserSettings entry = new UserSettings();
            entry.weight = 80 - i;
            // The first entry has -1 as its previous weight. The second has the first one's 80.
            entry.previousWeight = i == 0 ? -1 : 80;
            entry.dateTime = details.dateTime;
            entry.bmi = 24.5f;
            WeightTrackerDao.insert(entry);
        }
        UserSettings entry = new UserSettings();
        entry.weight = 78.5f;
        entry.previousWeight = 79;
        entry.dateTime = now;
        entry.fatMass = 21;
        entry.notes = "after the run";
        entry.tags = new ArrayList<>(Arrays.asList(new Tag(1, "ic_tag", "Run", 0)));
        // The photo goes under the files directory and the profile picture under the cache
        // directory; both are checked after restore.
        entry.photoPath = picture(photos, "IMG_1.jpg").getPath();
        WeightTrackerDao.insert(entry);
        Goal goal = new Goal();
        goal.type = 1;
        goal.item = "{\"goalType\":11,\"goalWeight\":70.0}";
        goal.dateTime = now;
        GoalDao.insertGoal(goal);
        Note note = new Note();
        note.title = "Less sugar";
        note.dateTime = now;
        NoteDao.insertNote(note);
        // The custom tag table gets its own row, titled Run.
        TagDao.insertTag(new Tag(0, null, "Run", 0));
    }

    /** Every local table as data, in the order the DAOs read them. */
    private static String localData() {
        // Builds one JSON array with the profile first and each table after it. Comparing two such
        // strings checks every table and its order at once, with keys and stamps left out.
        return DATA.toJson(Arrays.asList(ProfileDao.getProfile(), UserDetailsDao.getAll(), WeightTrackerDao.getAll(),
                GoalDao.getAll(), NoteDao.getAll(), TagDao.getAll()));
    }

    private static DatabaseReference userNode() throws Exception {
        // The node path is app_data, then users, then the signed-in uid.
        return FirebaseDatabase.getInstance().getReference().child("app_data").child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    /** Runs the service's work as the system runs a job: a new service, its work off the main thread. */
    private static void runBackup(Intent work) throws Exception {
        // create() runs the service's onCreate before its work is handled, in the same order the
        // system uses.
        FirebaseBackupService service = Robolectric.buildService(FirebaseBackupService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        // join blocks until the work ends, so results are read only after the backup finished. An
        // exception on the worker thread is not passed back to the caller.
        worker.join();
    }

    private static boolean backupJobPending() {
        // The job id is the same one the auto-backup test reads the scheduled service from.
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(5408) != null;
    }

    @Test
    public void autoBackupAlarmWritesEveryTableAndThePhotos() throws Exception {
        storeLocalData();
        signIn();
        // app_value_4 is on here. In the no-backup test it is switched off, and the receiver then
        // schedules nothing.
        PreferenceHelper.putBoolean("app_value_4", true);

        new FirebaseSyncReceiver().onReceive(app, new Intent());
        // The receiver only schedules a job; the job's service is FirebaseBackupService.
        assertEquals(FirebaseBackupService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(5408).getService().getClassName());
        // The scheduler does not run the job, so runBackup does the work with an empty intent.
        runBackup(new Intent());

        // getResult is read without waiting, which works only if the Task has already completed;
        // otherwise Task throws.
        DataSnapshot backup = userNode().get().getResult();
        Profile profile = backup.child("PROFILE_DETAILS").getValue(Profile.class);
        ArrayList<UserSettings> entries = backup.child("WEIGHT_TRACKER").getValue(new GenericTypeIndicator<ArrayList<UserSettings>>() {});
        // Each node is compared with its local table through DATA, so keys and stamps given at
        // insert time do not count.
        assertEquals(DATA.toJson(ProfileDao.getProfile()), DATA.toJson(profile));
        assertEquals(DATA.toJson(UserDetailsDao.getAll()),
                DATA.toJson(backup.child("USER_DETAILS").getValue(new GenericTypeIndicator<ArrayList<UserDetails>>() {})));
        assertEquals(DATA.toJson(WeightTrackerDao.getAll()), DATA.toJson(entries));
        assertEquals(DATA.toJson(GoalDao.getAll()), DATA.toJson(backup.child("GOALS").getValue(new GenericTypeIndicator<ArrayList<Goal>>() {})));
        assertEquals(DATA.toJson(NoteDao.getAll()), DATA.toJson(backup.child("NOTES").getValue(new GenericTypeIndicator<ArrayList<Note>>() {})));
        // Only the first custom tag's title is checked.
        assertEquals("Run", backup.child("CUSTOM_TAGS").getValue(new GenericTypeIndicator<ArrayList<Tag>>() {}).get(0).getTitle());
        // the pictures are uploaded, and their URLs kept (locally too, so the next backup overwrites them)
        assertEquals("ProfilePic.jpeg", new String(Files.readAllBytes(new File(Uri.parse(profile.pictureUrl).getPath()).toPath()), UTF_8));
        assertEquals("IMG_1.jpg", new String(Files.readAllBytes(new File(Uri.parse(entries.get(2).photoUrl).getPath()).toPath()), UTF_8));
        // The oldest entry had no photo, so it has no URL.
        assertNull(entries.get(0).photoUrl);
        // Must be positive after a backup; the no-backup test expects it to stay at -1.
        assertTrue(PreferenceHelper.getLong("app_value_7", -1) > 0);
    }

    @Test
    public void restoreAfterWipeBringsBackTheBackedUpData() throws Exception {
        storeLocalData();
        signIn();
        // The backup runs directly, without the receiver and without the app_value_4 switch.
        runBackup(new Intent());
        String before = localData();

        // the local data is wiped (the database, the pictures and the settings), the backup stays
        DatabaseProvider.closeDb();
        app.deleteDatabase("weight_tracker.db");
        new File(app.getCacheDir(), "ProfilePic.jpeg").delete();
        new File(photos, "IMG_1.jpg").delete();
        // commit, unlike apply, writes before returning, so the preferences are empty before the
        // restore starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertNull(ProfileDao.getProfile());

        AtomicInteger results = new AtomicInteger();
        // execute().get() blocks until the background part returns. The callback count is read
        // only after the main looper is idled, where the callback is delivered.
        new UserDataSyncTask(app).setCallback(new AsyncTaskRunner.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                results.incrementAndGet();
            }
        }).execute().get();
        ShadowLooper.idleMainLooper();

        // Exactly one result, with no repeated callback.
        assertEquals(1, results.get());
        // Every table is rebuilt equal to its state before the wipe, with keys and stamps left
        // out.
        assertEquals(before, localData());
        assertEquals("IMG_1.jpg", new String(Files.readAllBytes(new File(photos, "IMG_1.jpg").toPath()), UTF_8));
        assertEquals("ProfilePic.jpeg", new String(Files.readAllBytes(new File(app.getCacheDir(), "ProfilePic.jpeg").toPath()), UTF_8));
        // Preferences cleared by the wipe are set again by the restore.
        assertEquals(1, PreferenceHelper.getInt("default_weight_unit", 0));
        assertEquals("F", PreferenceHelper.getString("common_value_3", null));
    }

    @Test
    public void noBackupWithoutAutoBackupOrASignedInUser() throws Exception {
        storeLocalData();
        AtomicInteger results = new AtomicInteger();
        // With a null handler, onReceiveResult runs on the sending thread. Any call increments the
        // count.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.incrementAndGet();
            }
        };
        PreferenceHelper.putBoolean("app_value_4", true);
        new FirebaseSyncReceiver().onReceive(app, new Intent());
        // Nobody is signed in yet, so even with app_value_4 on, no job is scheduled.
        assertFalse(backupJobPending());
        // a service started with nobody signed in writes nothing and answers nothing
        runBackup(new Intent().putExtra("droid_intent_item", receiver));
        // The app_data root holds no value, so nothing was written for any user.
        assertNull(FirebaseDatabase.getInstance().getReference().child("app_data").get().getResult().getValue(Object.class));
        assertEquals(0, results.get());
        assertEquals(-1, PreferenceHelper.getLong("app_value_7", -1));

        signIn();
        // A signed-in user with app_value_4 off also gets no job, so both conditions are needed.
        PreferenceHelper.putBoolean("app_value_4", false);
        new FirebaseSyncReceiver().onReceive(app, new Intent());
        assertFalse(backupJobPending());
    }

    @Test
    public void restoreWithoutBackupReportsAnErrorAndKeepsTheLocalData() throws Exception {
        storeLocalData();
        signIn();
        String before = localData();
        // One counter serves both outcomes: onResult adds 100 and onError adds 1. A final 1 means
        // exactly one error and no result; 101 would mean both ran.
        AtomicInteger errors = new AtomicInteger();
        new UserDataSyncTask(app).setCallback(new AsyncTaskRunner.ResultCallback<Void>() {
            @Override
            public void onResult(Void result) {
                errors.addAndGet(100);
            }

            @Override
            public void onError(int errorId) {
                errors.incrementAndGet();
            }
        }).execute().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, errors.get());
        // The failed restore leaves the local tables as they were.
        assertEquals(before, localData());
    }
}
