// Stand-in for the Facebook SDK's AccessToken: the token of the Facebook user signed in on this device.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    /** The tokens made here stay valid for the process. */
    public boolean isExpired() {
        return false;
    }
}
