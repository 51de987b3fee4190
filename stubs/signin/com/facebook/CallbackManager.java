// Stand-in for the Facebook SDK's CallbackManager: turns the login screen's result into the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /** Set by LoginManager.registerCallback. */
    public FacebookCallback<LoginResult> callback;

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Handles FacebookActivity's result: a token becomes the current access token and onSuccess;
     * no result is onCancel; an error is onError. Other request codes are not its own.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE || callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(new AccessToken(token));
            // Unlike the SDK's, this LoginResult holds no access token.
            callback.onSuccess(new LoginResult());
        }
        return true;
    }
}
