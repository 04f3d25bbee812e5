package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;

/**
 * Holds the context used by the mini browser helper.
 */
public class MiniBrowserHelper {
    public final Context context;

    public MiniBrowserHelper(Context context) {
        // Fails fast so the context is never null.
        if (context == null) {
            throw new NullPointerException("Null Context");
        }
        this.context = context;
    }
}
