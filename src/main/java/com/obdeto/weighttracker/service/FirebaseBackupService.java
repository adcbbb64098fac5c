/*
 * Copies local data to Firebase. The profile, user details, weight entries, goals, notes and
 * custom tags are each written as one value under a child of the signed-in user's node at
 * app_data/users/<uid>, replacing what was there. Profile and entry photos are uploaded to
 * Firebase Storage first, blocking on each task, and their download URLs are saved locally so the
 * written records carry them. onCreate resolves the user and the reference once; onHandleWork then
 * runs the steps in order and reports the outcome through an optional ResultReceiver.
 */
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

import base.App;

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

import sync.SyncHelper;

import app.tags.Tag;

import java.io.File;
import java.util.ArrayList;

public class FirebaseBackupService extends JobIntentService {

    private FirebaseUser user;
    private DatabaseReference databaseReference;

    public static void enqueueBackup(Context context, Intent intent) {
        // JobIntentService needs the same job id for every enqueue of this class, and 5408 is that
        // id here.
        JobIntentService.enqueueWork(context, FirebaseBackupService.class, 5408, intent);
    }

    private void backupGoals() {
        ArrayList<Goal> goals = GoalDao.getAll();
        databaseReference.child("GOALS").setValue(goals);
    }

    private void backupNotes() {
        ArrayList<Note> notes = NoteDao.getAll();
        databaseReference.child("NOTES").setValue(notes);
    }

    private void backupProfile() {
        Profile profile = ProfileDao.getProfile();
        // With no local picture path, only the profile record is written.
        if (!LanguageNameHelper.isEmpty(profile.getPicturePath())) {
            StorageReference storageReference;
            // An existing URL points back to the stored object, so the upload overwrites it in
            // place; otherwise a fixed path under the user's folder is used.
            if (profile.getPictureUrl() != null && profile.getPictureUrl().length() > 0) {
                storageReference = FirebaseStorage.getInstance()
                        .getReferenceFromUrl(profile.pictureUrl);
            } else {
                storageReference = FirebaseStorage.getInstance()
                        .getReference()
                        .child("users")
                        .child(user.getUid())
                        .child("profile")
                        .child("ProfilePicture.jpg");
            }
            try {
                File file = new File(profile.getPicturePath());
                Log.e(getClass().getSimpleName(), file.getAbsolutePath());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    // Tasks.await blocks this worker thread until the upload ends and throws if it
                    // failed, so the URL is fetched only after a finished upload.
                    Tasks.await(storageReference.putFile(uri));
                    Uri downloadUrl = Tasks.await(storageReference.getDownloadUrl());
                    if (downloadUrl != null) {
                        profile.setPictureUrl(downloadUrl.toString());
                        ProfileDao.updatePicture(profile);
                    }
                }
            } catch (Exception e) {
                // An upload failure is swallowed; the profile is still written below with whatever
                // URL it already had.
                e.printStackTrace();
            }
        }
        databaseReference.child("PROFILE_DETAILS")
                .setValue(profile);
    }

    private void backupCustomTags() {
        ArrayList<Tag> tags = TagDao.getAll();
        databaseReference.child("CUSTOM_TAGS")
                .setValue(tags);
    }

    private void backupUserDetails() {
        ArrayList<UserDetails> userDetails = UserDetailsDao.getAll();
        databaseReference.child("USER_DETAILS").setValue(userDetails);
    }

    private void backupWeightEntries() {
        ArrayList<UserSettings> allEntries = WeightTrackerDao.getAll();
        for (UserSettings settings : allEntries) {
            // Entries without a photo path are skipped here, but they are still written in the
            // full list at the end.
            if (LanguageNameHelper.isEmpty(settings.getPhotoPath())) {
                continue;
            }
            StorageReference storageReference;
            if (settings.getPhotoUrl() != null && settings.getPhotoUrl().length() > 0) {
                storageReference = FirebaseStorage.getInstance()
                        .getReferenceFromUrl(settings.photoUrl);
            } else {
                File file = new File(settings.getPhotoPath());
                storageReference = FirebaseStorage.getInstance()
                        .getReference()
                        .child("users")
                        .child(user.getUid())
                        .child("weight")
                        .child(file.getName());
            }
            try {
                File file = new File(settings.getPhotoPath());
                Log.e(getClass().getSimpleName(), file.getAbsolutePath());
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Tasks.await(storageReference.putFile(uri));
                    Uri downloadUrl = Tasks.await(storageReference.getDownloadUrl());
                    if (downloadUrl != null) {
                        settings.setPhotoUrl(downloadUrl.toString());
                        WeightTrackerDao.update(settings);
                    }
                }
            } catch (Exception e) {
                // A failed photo affects only its own entry, and the loop carries on with the
                // rest.
                e.printStackTrace();
            }
        }
        // allEntries holds the same objects whose photo URLs were just set, so the written list
        // includes the new URLs.
        databaseReference.child("WEIGHT_TRACKER")
                .setValue(allEntries);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("droid_intent_item");
        try {
            // user is fixed in onCreate; with nobody signed in, the work ends without sending any
            // result.
            if (user == null) {
                return;
            }
            backupProfile();
            backupUserDetails();
            backupWeightEntries();
            backupGoals();
            backupNotes();
            backupCustomTags();

            // Reached only if no step threw. The setValue calls are not awaited, so at this point
            // the database writes have been started, not confirmed.
            SyncHelper.onBackupComplete(databaseReference.child("PROFILE_DETAILS").getRef());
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
        databaseReference = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        if (user != null) {
            // Without a signed-in user the reference stays at the database root, but onHandleWork
            // returns before using it.
            databaseReference = databaseReference.child("app_data")
                    .child("users")
                    .child(user.getUid())
                    .getRef();
        }
    }
}
