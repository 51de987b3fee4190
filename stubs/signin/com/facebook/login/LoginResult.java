// Stand-in for the Facebook SDK's LoginResult: callers only cast to it and read the current access token instead.
package com.facebook.login;

public class LoginResult {
}
