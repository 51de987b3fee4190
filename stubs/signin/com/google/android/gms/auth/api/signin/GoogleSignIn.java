// Stand-in for Google Sign-In's GoogleSignIn: the client, and the account from the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account when the screen returned an auth code, else an ApiException with the screen's
     * status code (12501 when there is no result at all).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_CODE);
        if (code != null) {
            return new Task<>(new GoogleSignInAccount(code), null);
        }
        int status = data == null ? GoogleSignInActivity.CANCELLED : data.getIntExtra(GoogleSignInActivity.EXTRA_STATUS, GoogleSignInActivity.CANCELLED);
        return new Task<>(null, new ApiException(status, status == GoogleSignInActivity.CANCELLED ? "sign in cancelled" : "sign in failed"));
    }
}
