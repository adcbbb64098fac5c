package com.google.firebase.auth;

/** Stand-in for Firebase Auth's Google provider: turns a Google id token into a credential. */
public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped here, while Firebase keeps both tokens.
        return new AuthCredential(idToken);
    }
}
