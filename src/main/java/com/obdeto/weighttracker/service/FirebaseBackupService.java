package com.obdeto.weighttracker.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import utils.LanguageNameHelper;

import prefs.PreferenceHelper;

import analytics.App;

import app.data.GoalDao;
import app.data.NoteDao;
import app.data.ProfileDao;
import app.data.TagDao;
import app.data.UserDetailsDao;
import database.WeightDao;

import models.Goal;
import models.Note;
import models.Profile;
import models.UserDetails;
import models.UserSettings;

import sync.SyncHelper;

import tags.Tag;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies local data under app_data/users/<uid> and uploads pictures to Storage. Work runs on the
 * JobIntentService background thread, which is why blocking Tasks.await calls are allowed here.
 */
public class FirebaseBackupService extends JobIntentService {

    private FirebaseUser user;
    private DatabaseReference databaseReference;

    public static void enqueueBackup(Context context, Intent intent) {
        // The job id 5408 must stay the same for every enqueue of this service class.
        JobIntentService.enqueueWork(context, FirebaseBackupService.class, 5408, intent);
    }

    private void backupGoals() {
        ArrayList<Goal> goals = GoalDao.getAll();
        databaseReference.h("GOALS").k(goals);
    }

    private void backupNotes() {
        ArrayList<Note> notes = NoteDao.getAll();
        databaseReference.h("NOTES").k(notes);
    }

    private void backupProfile() {
        Profile profile = ProfileDao.getProfile();
        // An upload is tried only when a local image path exists. With a stored URL, that same
        // Storage object is overwritten. Otherwise a fixed users/<uid>/profile path is used.
        if (!LanguageNameHelper.isEmpty(profile.getImagePath())) {
            StorageReference storageReference;
            if (profile.getImageUrl() != null && profile.getImageUrl().length() > 0) {
                storageReference = FirebaseStorage.f()
                        .o(profile.imageUrl);
            } else {
                storageReference = FirebaseStorage.f()
                        .m()
                        .a("users")
                        .a(user.S())
                        .a("profile")
                        .a("ProfilePicture.jpg");
            }
            try {
                File file = new File(profile.getImagePath());
                Log.e(getClass().getSimpleName(), file.getAbsolutePath());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Tasks.await(storageReference.q(uri));
                    Uri downloadUrl = Tasks.await(storageReference.f());
                    if (downloadUrl != null) {
                        // The download URL is saved locally, so later backups overwrite the same
                        // Storage object.
                        profile.setImageUrl(downloadUrl.toString());
                        ProfileDao.updatePicture(profile);
                    }
                }
            } catch (Exception e) {
                // Upload errors are swallowed, so the profile record is still written below.
                e.printStackTrace();
            }
        }
        databaseReference.h("PROFILE_DETAILS")
                .k(profile);
    }

    private void backupCustomTags() {
        ArrayList<Tag> tags = TagDao.getAll();
        databaseReference.h("CUSTOM_TAGS")
                .k(tags);
    }

    private void backupUserDetails() {
        ArrayList<UserDetails> userDetails = UserDetailsDao.getAll();
        databaseReference.h("USER_DETAILS").k(userDetails);
    }

    private void backupWeightEntries() {
        ArrayList<UserSettings> allEntries = WeightDao.getAll();
        for (UserSettings settings : allEntries) {
            // An entry without an image path skips the upload but is still included in the list
            // written below.
            if (LanguageNameHelper.isEmpty(settings.getImagePath())) {
                continue;
            }
            StorageReference storageReference;
            if (settings.getImageUrl() != null && settings.getImageUrl().length() > 0) {
                storageReference = FirebaseStorage.f()
                        .o(settings.imageUrl);
            } else {
                File file = new File(settings.getImagePath());
                // The object is named after the local file name, so two entries with the same file
                // name share one Storage object.
                storageReference = FirebaseStorage.f()
                        .m()
                        .a("users")
                        .a(user.S())
                        .a("weight")
                        .a(file.getName());
            }
            try {
                File file = new File(settings.getImagePath());
                Log.e(getClass().getSimpleName(), file.getAbsolutePath());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Tasks.await(storageReference.q(uri));
                    Uri downloadUrl = Tasks.await(storageReference.f());
                    if (downloadUrl != null) {
                        settings.setImageUrl(downloadUrl.toString());
                        WeightDao.update(settings);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is written after the loop, so URLs set during this run are included.
        databaseReference.h("WEIGHT_TRACKER")
                .k(allEntries);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("droid_intent_item");
        try {
            // If no user was signed in when the service was created, nothing is backed up and the
            // caller receives no result.
            if (user == null) {
                return;
            }
            // An exception outside the per-picture try blocks skips the remaining steps and
            // reports RESULT_CANCELED.
            backupProfile();
            backupUserDetails();
            backupWeightEntries();
            backupGoals();
            backupNotes();
            backupCustomTags();

            SyncHelper.onBackupComplete(databaseReference.h("PROFILE_DETAILS").d());
            // "app_value_7" is updated only after every step has completed.
            PreferenceHelper.putLong("app_value_7", System.currentTimeMillis());
            if (resultReceiver != null) {
                resultReceiver.send(Activity.RESULT_OK, null);
            }
        } catch (Exception e) {
            App.logException(e);
            if (resultReceiver != null) {
                resultReceiver.send(Activity.RESULT_CANCELED, null);
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The user and the reference are resolved once per service instance. Without a user, the
        // reference stays at the database root.
        databaseReference = FirebaseDatabase.b().e();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.d();
        if (user != null) {
            databaseReference = databaseReference.h("app_data")
                    .h("users")
                    .h(user.S())
                    .d();
        }
    }
}
