package com.facebook.login;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): where the log-in dialog
 * runs, in the Facebook app or on the web.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
