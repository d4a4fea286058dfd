/*
 * Stand-in for the Facebook SDK's LoginResult: the permissions a login granted (its token becomes
 * the current AccessToken).
 */
package com.facebook.login;

import java.util.Set;

/**
 * No access token or denied permissions here, unlike the Facebook SDK's.
 */
public class LoginResult {
    private final Set<String> recentlyGrantedPermissions;

    public LoginResult(Set<String> recentlyGrantedPermissions) {
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }
}
