package com.jalderio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Common helpers of the SDK.
 */
public class jaldeRioUtils {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * Log tag for a class name, cut to the length Android allows.
     */
    public static String getLogTag(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }

    /**
     * The activity that a view belongs to, found through the wrappers of its context; null when
     * there is none.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
