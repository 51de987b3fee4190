// Stand-in for Google Sign-In's GoogleSignInClient: the intent of the sign-in screen, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Starts GoogleSignInActivity, which returns its result to the caller. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, GoogleSignInActivity.class);
        intent.putExtra(GoogleSignInActivity.EXTRA_CLIENT_ID, options.serverClientId);
        return intent;
    }

    /** Nothing is kept signed in here: every sign-in asks the screen again. */
    public Task<Void> signOut() {
        // Does nothing, while Google Sign-In clears its cached account.
        return new Task<>(null, null);
    }
}
