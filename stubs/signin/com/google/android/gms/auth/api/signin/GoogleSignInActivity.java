// Stand-in for the Google sign-in screen: a user signs in at once and the screen returns its result to the caller.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Answers as the account set with answer() (default "gp_player"): a server auth code
 * "google:ACCOUNT:NONCE" that names the account to the server stand-in. It fails with status 10 when no server
 * client id was requested.
 */
public class GoogleSignInActivity extends Activity {

    static final String EXTRA_CLIENT_ID = "server_client_id";
    static final String EXTRA_CODE = "server_auth_code";
    static final String EXTRA_STATUS = "status_code";
    static final int CANCELLED = 12501;
    static final int DEVELOPER_ERROR = 10;

    private static String answer = "gp_player";

    /**
     * Who signs in from now on: an account name, or "cancel" (the user backs out) or "fail" (the
     * sign-in fails).
     */
    public static void answer(String next) {
        answer = next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if ("cancel".equals(answer)) {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_STATUS, CANCELLED));
        } else if ("fail".equals(answer) || TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CLIENT_ID))) {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_STATUS, DEVELOPER_ERROR));
        } else {
            String nonce = UUID.randomUUID().toString().substring(0, 8);
            setResult(RESULT_OK, result.putExtra(EXTRA_CODE, "google:" + answer + ":" + nonce));
        }
        finish();
    }
}
