package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google Sign-In account. Its id token is a JSON object of the account's claims
 * (email, name, photo), which the Firebase Auth stand-in reads.
 */
public class GoogleSignInAccount {

    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Returns plain JSON here, not a signed token.
     */
    public String getIdToken() {
        return idToken;
    }
}
