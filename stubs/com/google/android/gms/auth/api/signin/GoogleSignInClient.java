package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Stand-in for Google Sign-In's client: the sign-in intent is the system account chooser; its
 * result's extras carry the account (see GoogleSignIn.getSignedInAccountFromIntent).
 */
public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    @SuppressWarnings("deprecation")
    public Intent getSignInIntent() {
        // Android's account chooser here, not Google Sign-In's own sign-in screen.
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false,
                null, null, null, null);
    }
}
