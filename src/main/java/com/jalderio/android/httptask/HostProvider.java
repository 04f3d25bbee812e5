package com.jalderio.android.httptask;

/**
 * Gives the base URL of the web API that a Retrofit client talks to.
 */
public interface HostProvider {
    String getHost();
}
