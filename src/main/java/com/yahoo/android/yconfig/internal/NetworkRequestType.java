/*
 * Each constant carries a lowercase camel-case label, e.g. "forceRefresh" for FORCE_REFRESH, and
 * toString returns that label, not the constant name.
 */
package com.yahoo.android.yconfig.internal;

import androidx.annotation.NonNull;

/**
 * NetworkRequestType enum represents all possible network requests for Config.
 */
public enum NetworkRequestType {


    SETUP("setup"),
    FORCE_REFRESH("forceRefresh"),
    CAUTIOUSLY_FORCE_REFRESH("cautiouslyForceRefresh"),
    MAIL_FORCE_REFRESH("mailForceRefresh"),
    NOTIFICATION("notification"),
    SETUP_FIRST_LAUNCH("setupFirstLaunch");

    private final String requestType;

    private NetworkRequestType(final String text) {
        this.requestType = text;
    }

    @NonNull
    @Override
    public String toString() {
        return requestType;
    }
}
