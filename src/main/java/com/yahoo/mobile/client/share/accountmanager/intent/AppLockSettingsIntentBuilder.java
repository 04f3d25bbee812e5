package com.yahoo.mobile.client.share.accountmanager.intent;

import android.content.Context;

/**
 * Builder for the app lock settings screen.
 */
public class AppLockSettingsIntentBuilder {


    private final Context context;

    /**
     * <pre>
     * Constructor
     * </pre>
     *
     *
     * @param context from which we are launching.
     */
    public AppLockSettingsIntentBuilder(final Context context) {
        // Stored as given; the other builders keep the application context instead.
        this.context = context;
    }

}
