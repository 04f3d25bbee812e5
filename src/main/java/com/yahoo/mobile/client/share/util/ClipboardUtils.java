package com.yahoo.mobile.client.share.util;

import android.content.Context;

/**
 * Utility for interacting with the system clipboard.
 *
 */
public class ClipboardUtils implements IClipboardUtils {

    /**
     * Tag for log output from this class.
     */
    private final static String TAG = ClipboardUtils.class.getSimpleName();

    /**
     * The context is accepted but not kept.
     */
    public ClipboardUtils(Context context) {
    }

}
