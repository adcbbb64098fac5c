/*
 * Base activity that signs a user in with a Google account and then with Firebase, and hands the
 * signed-in user and a downloaded profile picture to subclasses. initialize builds the
 * GoogleSignInClient with an ID-token request whose client id is read through MetaDataHelper.
 * signIn checks connectivity, shows an overlay and starts the Google intent with request code
 * 9017. onActivityResult turns its result into a Firebase credential, and firebaseAuthWithGoogle
 * signs in and runs ProfilePicTask before calling onProfileReady. While signingIn is set the back
 * button is blocked; each later error path clears it, hides the overlay and offers the message to
 * onAuthError.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import util.MetaDataHelper;
import utils.NetworkHelper;

import res.R;

import dialog.DialogBuilderResult;

import app.task.AsyncTaskRunner;

import progress.ProgressOverlay;

import task.ProfilePicTask;

import base.ActivityHost;

public abstract class SignInActivity extends ActivityHost {

    private GoogleSignInClient signInClient;

    FirebaseAuth firebaseAuth;

    /**
     * Display name of the first provider entry, set after Firebase sign-in succeeds.
     */
    String userName;

    Uri profilePicUri;

    /**
     * True from signIn until the flow succeeds or fails; onBackPressed reads it.
     */
    boolean signingIn = false;

    /**
     * Set together with profilePicUri once the download task reports.
     */
    boolean hasProfilePic = false;

    protected abstract void onProfileReady(FirebaseUser firebaseUser, Uri imageUri);

    /**
     * Return true when the message has been handled; false makes the caller show a generic error
     * dialog instead.
     */
    protected abstract boolean onAuthError(String message);

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    if (firebaseAuth.getCurrentUser() == null) {
                        signingIn = false;
                        ProgressOverlay.of(getActivity()).hide();
                        if (!onAuthError(getString(R.string.error_authentication))) {
                            DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_authentication));
                        }
                        return;
                    }
                    firebaseAuth.getCurrentUser().getUid();
                    // Expects at least one entry in getProviderData(); get(0) throws on an empty
                    // list.
                    userName = firebaseAuth.getCurrentUser().getProviderData().get(0).getDisplayName();
                    Uri imageUri = firebaseAuth.getCurrentUser().getProviderData().get(0).getPhotoUrl();

                    // The overlay and signingIn stay set until this task reports, and
                    // onProfileReady receives the downloaded file's Uri rather than the provider
                    // photo URL.
                    ProfilePicTask downloadTask = new ProfilePicTask(getActivity(), "ProfilePic.jpeg");
                    downloadTask.setCallback(new AsyncTaskRunner.ResultCallback<Uri>() {
                        @Override
                        public void onResult(Uri imageUri) {
                            profilePicUri = imageUri;
                            hasProfilePic = true;
                            signingIn = false;
                            ProgressOverlay.of(getActivity()).hide();
                            onProfileReady(FirebaseAuth.getInstance().getCurrentUser(), profilePicUri);
                        }
                    });
                    downloadTask.execute(imageUri);
                } else {
                    // If sign in fails, display a message to the user.
                    signingIn = false;
                    ProgressOverlay.of(getActivity()).hide();
                    try {
                        // Rethrowing routes every failure into one catch; if getException returns
                        // null, throwing it raises NullPointerException, which the same catch
                        // handles.
                        throw task.getException();
                    } catch (Exception e) {
                        // When onAuthError declines, the dialog shows the generic authentication
                        // error, not the exception message.
                        if (!onAuthError(e.getMessage())) {
                            DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_authentication));
                        }
                    }
                }
            }
        });
    }

    public void signIn() {
        // The connectivity check runs before signingIn and the overlay are set, so going offline
        // leaves neither active; onAuthError lets the caller stop its own progress.
        if (!NetworkHelper.isConnected()) {
            if (!onAuthError(getString(R.string.error_no_internet))) {
                DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_no_internet));
            }
            return;
        }
        // Flag and overlay are set before the intent starts; onActivityResult matches the same
        // request code 9017.
        signingIn = true;
        ProgressOverlay.of(getActivity()).show();
        startActivityForResult(signInClient.getSignInIntent(), 9017);
    }

    private void initGoogleSignIn() {
        firebaseAuth = FirebaseAuth.getInstance();
        // requestIdToken is needed because firebaseAuthWithGoogle builds its credential from
        // acct.getIdToken().
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(MetaDataHelper.getMetaData("com.valrimex.library.GOOGLE_CLIENT_ID"))
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void initialize(Bundle savedInstanceState, ActivityHost parent) {
        initialize(savedInstanceState, parent, true);
    }

    @Override
    protected void initialize(Bundle savedInstanceState, ActivityHost parent, boolean finish) {

        super.initialize(savedInstanceState, parent, finish);

        initGoogleSignIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google sign-in intent started in signIn()
        if (requestCode == 9017) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account == null) {
                    throw new ApiException(Status.RESULT_INTERNAL_ERROR);
                }
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                signingIn = false;
                ProgressOverlay.of(getActivity()).hide();
                if (!onAuthError(e.getMessage())) {
                    DialogBuilderResult.showMessage(getActivity(), getString(R.string.error_authentication));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back during sign-in only shows a message and leaves the activity open.
        if (signingIn) {
            showMessage(getString(R.string.info_back_button_disabled));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The overlay is hidden here even if a sign-in flow is still running.
        ProgressOverlay.of(this).hide();
        super.onDestroy();
    }
}
