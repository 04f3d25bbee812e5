package com.jalderio.android.httptask.auth;

/**
 * Holds the token that authorizes requests; a null or empty token means no authorization.
 */
public interface TokenContainer {

    String getToken();
}
