package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts on the UI thread, whatever thread the caller is on.
 */
public final class Toaster {

    private Toaster() {
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        if (context == null) {
            return;
        }
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, duration).show();
            }
        });
    }

    /**
     * Shows a short toast with the given text.
     */
    public static void a(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
