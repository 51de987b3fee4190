// Stand-in for Google Play services' ApiException: a sign-in that ended without an account.
package com.google.android.gms.common.api;

/**
 * Lacks Play services' getStatusCode().
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message starts with the status code, as "12501: sign in cancelled".
     */
    public ApiException(int statusCode, String text) {
        super(statusCode + ": " + text);
    }
}
