package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage (no server): objects are files under filesDir/firebase/storage,
 * and an object's download URL is the file: Uri of its copy there.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase/storage"));
    }

    /**
     * Any URL's path is taken as a file; Firebase throws on non-storage URLs.
     */
    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(new File(Uri.parse(url).getPath()));
    }
}
