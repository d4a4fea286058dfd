/*
 * Stand-in for the Facebook SDK's LoginBehavior: how the login screen is shown.
 */
package com.facebook.login;

/**
 * Only two of the Facebook SDK's login behaviors.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
