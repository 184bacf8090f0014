package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the token a log-in gives,
 * which the app hands to its own service. The last one is kept until log-out.
 */
public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
