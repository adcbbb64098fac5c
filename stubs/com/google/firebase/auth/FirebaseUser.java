package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Auth's signed-in user: the account (name, e-mail, photo) of the Google
 * sign-in, under a uid derived from the e-mail. Its one provider entry is itself.
 */
public class FirebaseUser {

    private final String uid, displayName, email, photoUrl;

    FirebaseUser(String uid, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public List<FirebaseUser> getProviderData() {
        // Only this user itself here, while Firebase lists one entry for each linked provider.
        return Collections.singletonList(this);
    }
}
