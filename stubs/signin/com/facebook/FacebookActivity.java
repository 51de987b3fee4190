// Stand-in for the Facebook login screen: a user logs in at once and the screen returns its result to the caller.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Answers as the account set with answer() (default "fb_player"): an access token
 * "facebook:ACCOUNT:NONCE" that names the account to the server stand-in.
 */
public class FacebookActivity extends Activity {

    public static final int REQUEST_CODE = 64206;
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_ERROR = "error";

    private static String answer = "fb_player";

    /**
     * Who logs in from now on: an account name, or "cancel" (the user backs out) or "fail" (the
     * login is refused).
     */
    public static void answer(String next) {
        answer = next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if ("cancel".equals(answer)) {
            setResult(RESULT_CANCELED, result);
        } else if ("fail".equals(answer)) {
            setResult(RESULT_OK, result.putExtra(EXTRA_ERROR, "login refused"));
        } else {
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            setResult(RESULT_OK, result.putExtra(EXTRA_TOKEN, "facebook:" + answer + ":" + nonce));
        }
        finish();
    }
}
